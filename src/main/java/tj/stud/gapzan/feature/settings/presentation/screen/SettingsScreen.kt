/*
 * Renders the settings screen from four view-model state flows (settings, account, staff, invite),
 * drawing sections for theme, language, privacy switches, sign-out, reports, security and staff
 * tools. User choices go straight to view-model setters. Navigation takes a round trip: buttons
 * call the view model, which emits SettingsEvent values that a LaunchedEffect collects and maps to
 * the caller's navigation lambdas. The invite bottom sheet is driven by a remembered local flag
 * rather than view-model state. Small private composables draw headings, filter chips and switch
 * rows.
 */
package tj.stud.gapzan.feature.settings.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.core.ui.invite.InviteFriendBottomSheet
import tj.stud.gapzan.core.ui.invite.InviteFriendCard
import tj.stud.gapzan.core.ui.theme.GapZanThemeMode
import tj.stud.gapzan.feature.settings.R
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsEvent
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onOpenSecurity: () -> Unit,
    onOpenMyReports: () -> Unit = {},
    onOpenModeration: () -> Unit = {},
    onOpenAdminPanel: () -> Unit = {},
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Each flow is collected only while the lifecycle is at least STARTED, so these values stop
    // updating while the screen is in the background.
    val settings by viewModel.settings.collectAsStateWithLifecycle()
    val account by viewModel.account.collectAsStateWithLifecycle()
    val staff by viewModel.staff.collectAsStateWithLifecycle()
    val invite by viewModel.invite.collectAsStateWithLifecycle()
    // Held with remember, not rememberSaveable, so an open invite sheet closes when the activity
    // is recreated, for example on rotation.
    var showInviteSheet by remember { mutableStateOf(false) }

    // Keyed on Unit, so this starts once when the screen enters composition and keeps collecting
    // until it leaves; the navigation lambdas used are the ones captured on that first
    // composition.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                SettingsEvent.OpenSecurity -> onOpenSecurity()
                SettingsEvent.OpenMyReports -> onOpenMyReports()
                SettingsEvent.OpenModeration -> onOpenModeration()
                SettingsEvent.OpenAdminPanel -> onOpenAdminPanel()
            }
        }
    }

    // innerPadding is applied before verticalScroll so content stays clear of the top bar, and the
    // 16dp padding after it insets the scrolling content itself.
    Scaffold(topBar = { GapZanTopBar(title = stringResource(R.string.settings_title), onBack = onBack) }) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // Tapping the card only raises the flag; the sheet itself is drawn after the Scaffold.
            InviteFriendCard(
                onInviteClick = { showInviteSheet = true },
                modifier = Modifier.padding(bottom = 16.dp),
            )
            SectionLabel(stringResource(R.string.settings_theme))
            // Each chip compares its own mode with settings.themeMode, so with themeMode DARK only
            // the third chip shows as selected.
            ThemeChip(stringResource(R.string.settings_theme_system), GapZanThemeMode.SYSTEM, settings.themeMode, viewModel::setTheme)
            ThemeChip(stringResource(R.string.settings_theme_light), GapZanThemeMode.LIGHT, settings.themeMode, viewModel::setTheme)
            ThemeChip(stringResource(R.string.settings_theme_dark), GapZanThemeMode.DARK, settings.themeMode, viewModel::setTheme)

            Spacer(Modifier.height(16.dp))
            SectionLabel(stringResource(R.string.settings_language))
            // Language codes are plain strings; if languageCode holds any value other than "en",
            // "ru" or "tg", none of the three chips is selected.
            LangChip("en", stringResource(R.string.settings_lang_en), settings.languageCode, viewModel::setLanguage)
            LangChip("ru", stringResource(R.string.settings_lang_ru), settings.languageCode, viewModel::setLanguage)
            LangChip("tg", stringResource(R.string.settings_lang_tg), settings.languageCode, viewModel::setLanguage)

            Spacer(Modifier.height(16.dp))
            SectionLabel(stringResource(R.string.settings_privacy))
            // The switch shows the stored value, so it flips only after the view model publishes
            // the new settings.
            ToggleRow(stringResource(R.string.settings_profile_visible), settings.profilePublic, viewModel::setProfilePublic)
            ToggleRow(stringResource(R.string.settings_show_email), settings.showEmailOnProfile, viewModel::setShowEmail)

            Spacer(Modifier.height(16.dp))
            SectionLabel(stringResource(R.string.settings_account))
            // Disabled while isSigningOut is true, so the sign-out action cannot be started again
            // before the first attempt finishes.
            TextButton(
                onClick = viewModel::onSignOutClick,
                enabled = !account.isSigningOut,
            ) {
                Text(stringResource(R.string.nav_logout))
            }
            // Shown only when signOutError is non-null.
            account.signOutError?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Spacer(Modifier.height(16.dp))
            SectionLabel(stringResource(R.string.settings_trust))
            TextButton(onClick = viewModel::onMyReportsClick) {
                Text(stringResource(R.string.trust_my_reports))
            }

            Spacer(Modifier.height(16.dp))
            SectionLabel(stringResource(R.string.settings_security))
            TextButton(onClick = viewModel::onSecurityClick) {
                Text(stringResource(R.string.settings_tab_security))
            }

            // The staff heading appears if either flag is set; each button below is still guarded
            // by its own flag, so a user with only moderation access sees one button.
            val showStaff = staff.showModeration || staff.showAdminPanel
            if (showStaff) {
                Spacer(Modifier.height(16.dp))
                SectionLabel(stringResource(R.string.settings_staff))
                if (staff.showModeration) {
                    TextButton(onClick = viewModel::onModerationClick) {
                        Text(stringResource(R.string.trust_moderation))
                    }
                }
                if (staff.showAdminPanel) {
                    TextButton(onClick = viewModel::onAdminPanelClick) {
                        Text(stringResource(R.string.admin_panel))
                    }
                }
            }
        }
    }

    // Copied to a local so the null check smart-casts it to a non-null userId. If userId is null,
    // the flag can stay true but no sheet appears until a userId arrives.
    val currentUserId = invite.userId
    if (showInviteSheet && currentUserId != null) {
        InviteFriendBottomSheet(
            userId = currentUserId,
            displayName = invite.displayName,
            onDismiss = { showInviteSheet = false },
        )
    }
}

/**
 * Adds an 8dp gap under every heading, so sections only add their own 16dp Spacer above the next
 * label.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(text, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary)
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun ThemeChip(
    label: String,
    mode: GapZanThemeMode,
    selected: GapZanThemeMode,
    onSelect: (GapZanThemeMode) -> Unit,
) {
    // Selection is plain equality between this chip's mode and the current one, and a click passes
    // this chip's mode even if it is already selected.
    FilterChip(
        selected = selected == mode,
        onClick = { onSelect(mode) },
        label = { Text(label) },
    )
}

@Composable
private fun LangChip(
    code: String,
    label: String,
    selected: String,
    onSelect: (String) -> Unit,
) {
    FilterChip(
        selected = selected == code,
        onClick = { onSelect(code) },
        label = { Text(label) },
    )
}

@Composable
private fun ToggleRow(
    label: String,
    checked: Boolean,
    onChecked: (Boolean) -> Unit,
) {
    // weight(1f) on the label takes the remaining width, which pushes the Switch to the row's end.
    Row(modifier = Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChecked)
    }
}
