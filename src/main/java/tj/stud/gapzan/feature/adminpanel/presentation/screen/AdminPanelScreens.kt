/*
 * Three admin screens, each a Scaffold with a back top bar. Each screen draws the uiState
 * collected from its Hilt view model and sends taps either back to that view model or out through
 * navigation callbacks. The dashboard chooses between the access-denied text, a first-load spinner
 * and the full content. The users list sends role and block actions keyed by user id. The
 * analytics screen lists counters or an empty hint. A private label-and-value row lays out both
 * the dashboard figures and the analytics counters.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.adminpanel.R
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminDashboard
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminUserRow
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminAnalyticsViewModel
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminDashboardViewModel
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminUsersViewModel

/**
 * Role-gated home of the admin panel: a denied role sees only the access text; an admin sees the
 * key figures, the system status and tiles to users, analytics and the moderation queue.
 */
@Composable
fun AdminDashboardScreen(
    onBack: () -> Unit,
    onOpenUsers: () -> Unit,
    onOpenAnalytics: () -> Unit,
    onOpenModeration: () -> Unit,
    viewModel: AdminDashboardViewModel = hiltViewModel(),
) {
    // Collection pauses while the screen's lifecycle is below STARTED. Each new state recomposes
    // the screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            GapZanTopBar(
                title = stringResource(R.string.admin_title),
                onBack = onBack,
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // The denied text wins over the spinner, since a denied role never loads a dashboard.
            when {
                state.denied -> Text(
                    stringResource(R.string.admin_access_denied),
                    color = MaterialTheme.colorScheme.error,
                )
                // The spinner appears only while nothing has loaded yet. During a refresh the old
                // figures stay on screen and only the Refresh button is disabled.
                state.isLoading && state.dashboard == null -> CircularProgressIndicator()
                else -> {
                    // The role is shown by its raw enum name, without localisation.
                    Text(
                        "${stringResource(R.string.admin_role_label)}: ${state.role.name}",
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // An error is shown above the figures instead of replacing them. A failed
                    // refresh therefore keeps the last loaded dashboard visible.
                    state.error?.let { error ->
                        Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))
                    }
                    // With no dashboard and no loading in progress (for example after a failed
                    // first load), only the role, any error, the tiles and Refresh appear.
                    state.dashboard?.let { dashboard -> DashboardFigures(dashboard) }
                    Spacer(Modifier.height(16.dp))
                    // The navigation tiles do not depend on the dashboard having loaded.
                    GapZanPrimaryButton(
                        text = stringResource(R.string.admin_tile_users),
                        onClick = onOpenUsers,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    GapZanPrimaryButton(
                        text = stringResource(R.string.admin_tile_analytics),
                        onClick = onOpenAnalytics,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    GapZanPrimaryButton(
                        text = stringResource(R.string.admin_tile_moderation),
                        onClick = onOpenModeration,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // While a load is running the button is disabled, so a second refresh cannot
                    // be started from here.
                    GapZanSecondaryButton(
                        text = stringResource(R.string.admin_refresh),
                        onClick = viewModel::refresh,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.isLoading,
                    )
                }
            }
        }
    }
}

/**
 * Emits a heading and five rows straight into the caller's Column, with no layout of its own, so
 * they stack inside the scrolling parent.
 */
@Composable
private fun DashboardFigures(dashboard: AdminDashboard) {
    Text(
        stringResource(R.string.admin_dashboard),
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.padding(top = 12.dp),
    )
    // Counts are shown with toString, with no digit grouping: 12345 is shown as "12345".
    FigureRow(stringResource(R.string.admin_metric_users), dashboard.totalAuthUsers.toString())
    FigureRow(stringResource(R.string.admin_metric_posts), dashboard.posts.toString())
    FigureRow(stringResource(R.string.admin_metric_chats), dashboard.conversations.toString())
    FigureRow(stringResource(R.string.admin_metric_requests), dashboard.requestsToday.toString())
    // The status is shown exactly as the dashboard model gives it.
    FigureRow(stringResource(R.string.admin_system_status), dashboard.redisStatus)
}

/**
 * SpaceBetween pushes the value to the right edge and leaves the label at the left.
 */
@Composable
private fun FigureRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label)
        Text(value, style = MaterialTheme.typography.titleSmall)
    }
}

/**
 * Recent users with a role choice and a block/unblock button each; the row whose request is in
 * flight is disabled until it finishes.
 */
@Composable
fun AdminUsersScreen(
    onBack: () -> Unit,
    viewModel: AdminUsersViewModel = hiltViewModel(),
) {
    // Same lifecycle-aware collection as the dashboard. A change to selectedUserId recomposes only
    // the affected rows' enabled state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            GapZanTopBar(
                title = stringResource(R.string.admin_users_title),
                onBack = onBack,
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
        ) {
            // The error appears above both the spinner and the list, so it stays visible whichever
            // one is showing.
            state.errorMessage?.let { error ->
                Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(bottom = 8.dp))
            }
            // While loading, the whole list is replaced by the spinner.
            if (state.isLoading) {
                CircularProgressIndicator()
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keying by id keeps each row tied to its user when the list changes. busy is
                    // true only for the row whose id equals selectedUserId, so at most one row is
                    // disabled at a time. toggleBlock receives the current isBlocked value, which
                    // tells the view model which way to switch.
                    items(state.users, key = { it.id }) { user ->
                        AdminUserItem(
                            user = user,
                            busy = state.selectedUserId == user.id,
                            onRoleChange = { role -> viewModel.setRole(user.id, role) },
                            onToggleBlock = { viewModel.toggleBlock(user.id, user.isBlocked) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun AdminUserItem(
    user: AdminUserRow,
    busy: Boolean,
    onRoleChange: (PlatformRole) -> Unit,
    onToggleBlock: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            // A blank display name falls back to the email. A name of "  " therefore shows the
            // email on both lines.
            Text(user.displayName.ifBlank { user.email }, style = MaterialTheme.typography.titleSmall)
            Text(user.email, style = MaterialTheme.typography.bodySmall)
            if (user.isBlocked) {
                Text(
                    stringResource(R.string.admin_user_blocked),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Text(
                stringResource(R.string.admin_role_label),
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(top = 8.dp),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Shows one chip per PlatformRole entry, in declaration order, and only the chip
                // equal to the user's role is selected. Tapping the already selected chip still
                // calls onRoleChange with the same role.
                PlatformRole.entries.forEach { role ->
                    FilterChip(
                        selected = user.role == role,
                        onClick = { onRoleChange(role) },
                        label = { Text(role.name) },
                        enabled = !busy,
                    )
                }
            }
            // The label follows the current state: a blocked user gets the unblock text, and any
            // other user gets the block text.
            GapZanSecondaryButton(
                text = stringResource(
                    if (user.isBlocked) R.string.admin_unblock_user else R.string.admin_block_user,
                ),
                onClick = onToggleBlock,
                enabled = !busy,
            )
        }
    }
}

/**
 * The platform's counters as label and value rows, reloaded with Refresh.
 */
@Composable
fun AdminAnalyticsScreen(
    onBack: () -> Unit,
    viewModel: AdminAnalyticsViewModel = hiltViewModel(),
) {
    // Same lifecycle-aware collection as the other admin screens.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            GapZanTopBar(
                title = stringResource(R.string.admin_analytics_title),
                onBack = onBack,
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
        ) {
            // The hint is shown in every state, above any error and the list.
            Text(stringResource(R.string.admin_analytics_hint), style = MaterialTheme.typography.bodyMedium)
            // The error is shown next to whatever the when below draws, so a failed refresh can
            // appear together with the old counters.
            state.error?.let { error ->
                Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))
            }
            when {
                // The spinner appears only when there are no counters yet. A refresh with counters
                // already shown keeps the list.
                state.isLoading && state.stats.isEmpty() -> CircularProgressIndicator(Modifier.padding(top = 16.dp))
                // Reached when loading has finished with no counters, whether or not an error was
                // set.
                state.stats.isEmpty() -> Text(
                    stringResource(R.string.admin_stats_empty),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 16.dp),
                )
                else -> {
                    // weight(1f) gives the list the remaining height, so the source note and the
                    // Refresh button stay visible below it however many counters there are.
                    LazyColumn(modifier = Modifier.weight(1f)) {
                        // Keying by id keeps each row bound to its counter. The value is shown
                        // with toString.
                        items(state.stats, key = { it.id }) { stat ->
                            FigureRow(stat.label, stat.value.toString())
                            HorizontalDivider()
                        }
                    }
                    Text(
                        stringResource(R.string.admin_stats_source),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // This sits outside the when, so Refresh is shown in the spinner, empty and list
            // states alike. An empty or failed load can therefore be retried.
            GapZanSecondaryButton(
                text = stringResource(R.string.admin_refresh),
                onClick = viewModel::refresh,
                enabled = !state.isLoading,
            )
        }
    }
}
