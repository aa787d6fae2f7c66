/*
 * Exercises the settings feature end to end. Theme and language go from SettingsViewModel through
 * the device store to a separate theme view model. Privacy switches land in the user's store
 * document. The settings screen's navigation, sign-out and invite actions are driven through
 * Compose. Navigation callbacks append to a list, so each test checks both which links fired and
 * in what order.
 */
package tj.stud.gapzan.feature.settings

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.invite.GapZanInviteLink
import tj.stud.gapzan.core.ui.theme.GapZanThemeMode
import tj.stud.gapzan.feature.settings.domain.model.AppSettings
import tj.stud.gapzan.feature.settings.presentation.screen.SettingsScreen
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel
import tj.stud.gapzan.feature.userprofile.ProfileWiring
import tj.stud.gapzan.feature.userprofile.awaitTrue
import tj.stud.gapzan.testing.TestBackend

/** The settings jobs through the view models and screen, use cases, repository and data sources, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsJobsTest {
    @get:Rule
    val rule = createComposeRule()
    private val context = RuntimeEnvironment.getApplication()
    private val app = ProfileWiring(context)

    @After
    fun close() = app.close()

    /**
     * A settings view model that has read the stored settings: until the store first answers, its values replace
     * the screen's, so a stored language other than the default is awaited.
     */
    private suspend fun loadedSettingsViewModel(): SettingsViewModel {
        // Storing a language other than the default first gives the await below a value that can
        // only come from the store.
        app.settings.updateSettings(AppSettings(languageCode = "ru"))
        return app.settingsViewModel().also { settings -> awaitTrue { settings.settings.value.languageCode == "ru" } }
    }

    @Test
    fun themeAndLanguageAreStoredOnTheDeviceAndReachTheThemeProvider() = runBlocking {
        app.signUp("Anora")
        val theme = app.settingsThemeViewModel()
        // The empty collector runs in the theme view model's own scope. It keeps theme.settings
        // subscribed, so its value goes on following the store while the test polls it.
        theme.viewModelScope.launch { theme.settings.collect {} }
        val settings = loadedSettingsViewModel()
        // Each choice writes all settings at once, so the next one waits until the last is stored.
        settings.setTheme(GapZanThemeMode.DARK)
        awaitTrue { theme.settings.value.themeMode == GapZanThemeMode.DARK }
        settings.setLanguage("tg")
        // Waiting for both values checks that storing the language kept the theme chosen before
        // it.
        awaitTrue { theme.settings.value.themeMode == GapZanThemeMode.DARK && theme.settings.value.languageCode == "tg" }
        // A brand-new view model that reads tg shows the language persisted on the device, not
        // only in the first view model's memory.
        val reopened = app.settingsViewModel()
        awaitTrue { reopened.settings.value.languageCode == "tg" }
    }

    @Test
    fun privacySwitchesAreWrittenToTheUserDocument() = runBlocking {
        val me = app.signUp("Bahrom")
        val settings = loadedSettingsViewModel()
        val user = app.firestore.collection("users").document(me.id)
        settings.setProfilePublic(false)
        // The privacy map is compared whole. Turning profilePublic off writes both flags, and
        // showEmailOnProfile is still false.
        awaitTrue { runBlocking { user.get().getMap("privacy") } == mapOf("profilePublic" to false, "showEmailOnProfile" to false) }
        settings.setShowEmail(true)
        // After the second switch profilePublic must still be false, so each write carries both
        // flags.
        awaitTrue { runBlocking { user.get().getMap("privacy") } == mapOf("profilePublic" to false, "showEmailOnProfile" to true) }
        // The view model's own state must agree with the stored document after both writes.
        assertEquals(false, settings.settings.value.profilePublic)
    }

    @Test
    fun aUserSeesTrustAndSecurityLinksAndCanSignOut() {
        runBlocking { app.signUp("Dilnoza") }
        val opened = mutableListOf<String>()
        val viewModel = app.settingsViewModel()
        // The staff rows depend on the role, so the screen is composed only once the role has
        // loaded. Otherwise missing rows could just mean it was still loading.
        awaitTrue { viewModel.staff.value.roleLoaded }
        rule.setContent {
            SettingsScreen(
                onBack = {},
                onOpenSecurity = { opened += "security" },
                onOpenMyReports = { opened += "reports" },
                viewModel = viewModel,
            )
        }
        // A user without a staff role sees neither the moderation row nor the admin panel.
        rule.onNodeWithText(context.getString(R.string.trust_moderation)).assertDoesNotExist()
        rule.onNodeWithText(context.getString(R.string.admin_panel)).assertDoesNotExist()
        // performScrollTo brings a row below the visible area into view before it is clicked.
        rule.onNodeWithText(context.getString(R.string.trust_my_reports)).performScrollTo().performClick()
        // hasText combined with hasClickAction picks out the clickable node that carries the
        // security tab's text.
        rule.onNode(hasText(context.getString(R.string.settings_tab_security)) and hasClickAction()).performScrollTo().performClick()
        // waitForIdle lets the click callbacks run before the opened list is compared.
        rule.waitForIdle()
        assertEquals(listOf("reports", "security"), opened)

        rule.onNodeWithText(context.getString(R.string.nav_logout)).performScrollTo().performClick()
        // Sign-out counts as finished when the progress flag clears and the session no longer
        // holds a user id.
        awaitTrue { !viewModel.account.value.isSigningOut && app.session.getCurrentUserId() == null }
        assertNull(viewModel.account.value.signOutError)
    }

    @Test
    fun anAdminAlsoSeesModerationAndTheAdminPanel() {
        runBlocking { app.signInAdmin() }
        val opened = mutableListOf<String>()
        val viewModel = app.settingsViewModel()
        awaitTrue { viewModel.staff.value.roleLoaded }
        // With the admin signed in, showAdminPanel must be true once the role has loaded.
        assertTrue(viewModel.staff.value.showAdminPanel)
        rule.setContent {
            SettingsScreen(
                onBack = {},
                onOpenSecurity = {},
                onOpenModeration = { opened += "moderation" },
                onOpenAdminPanel = { opened += "admin" },
                viewModel = viewModel,
            )
        }
        rule.onNodeWithText(context.getString(R.string.trust_moderation)).performScrollTo().performClick()
        rule.onNodeWithText(context.getString(R.string.admin_panel)).performScrollTo().performClick()
        rule.waitForIdle()
        // Both staff rows fire their own callbacks, in the order they were clicked.
        assertEquals(listOf("moderation", "admin"), opened)
    }

    @Test
    fun theInviteCardSharesALinkNamingTheUser() {
        val me = runBlocking { app.signUp("Farrukh") }
        val viewModel = app.settingsViewModel()
        // The invite card needs the user id for its link, so the screen is composed only after the
        // view model has it.
        awaitTrue { viewModel.invite.value.userId != null }
        rule.setContent { SettingsScreen(onBack = {}, onOpenSecurity = {}, viewModel = viewModel) }
        // The invite button's text comes from the core UI module's resources, hence that module's
        // own R class.
        rule.onNodeWithText(context.getString(tj.stud.gapzan.core.ui.R.string.invite_button)).performClick()
        // After the card opens, the first clickable node whose text contains the user's name is
        // clicked. onFirst avoids failing when several nodes mention the name.
        rule.onAllNodes(hasText("Farrukh", substring = true) and hasClickAction()).onFirst().performClick()
        rule.waitForIdle()
        // Robolectric records started activities. The next one is the share chooser, whose
        // EXTRA_INTENT carries the text that was sent.
        val chooser = shadowOf(context).nextStartedActivity
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The sent text must contain the link GapZanInviteLink builds from this user's id and
        // name. The text itself is the failure message.
        assertTrue(sent, sent.contains(GapZanInviteLink.build(me.id, "Farrukh")))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Starts the shared test backend before any test in this class builds a wiring.
            TestBackend.start()
        }
    }
}
