/*
 * Exercises the profile features under Robolectric, against a test backend started once per class.
 * It drives view models, screens, use cases and repositories that ProfileWiring builds. Tests sign
 * users up and sometimes merge fields straight into the users collection to set the stage. They
 * then drive a view model or screen and read back either its UI state or the stored profile
 * through stored(). Events are collected by coroutines launched in each view model's own scope,
 * and tests wait on conditions with awaitTrue. The latest sign-up is the acting user, so tests
 * with two users sign up the viewer second.
 */
package tj.stud.gapzan.feature.userprofile

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewModelScope
import java.io.File
import java.net.URL
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.firestore.SetOptions
import tj.stud.gapzan.feature.userprofile.domain.model.Education
import tj.stud.gapzan.feature.userprofile.domain.model.WorkExperience
import tj.stud.gapzan.feature.userprofile.presentation.screen.AboutProgramScreen
import tj.stud.gapzan.feature.userprofile.presentation.screen.ProfileScreen
import tj.stud.gapzan.feature.userprofile.presentation.screen.PublicProfileScreen
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileEvent
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.ProfileEvent
import tj.stud.gapzan.testing.TestBackend

/** The profile jobs through their view models and screens, use cases, repositories and data sources, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileJobsTest {
    @get:Rule
    val rule = createComposeRule()
    private val context = RuntimeEnvironment.getApplication()
    private val app = ProfileWiring(context)

    @After
    fun close() = app.close()

    /**
     * Reads the signed-in user's profile and casts it to Success, so a failed read fails the test.
     */
    private fun stored() = runBlocking { (app.profiles.getCurrentUserProfile() as AppResult.Success).data }

    @Test
    fun ownProfileShowsTheScienceTitleThatTheRatingGives() {
        val me = runBlocking { app.signUp("Dilnoza") }
        // The merge write sets only rating and leaves the fields written at sign-up in place.
        runBlocking { app.firestore.collection("users").document(me.id).set(mapOf("rating" to 0.6), SetOptions.merge()) }
        val viewModel = app.profileViewModel()
        awaitTrue { !viewModel.uiState.value.isLoading }
        rule.setContent { ProfileScreen(onNavigateToEdit = {}, onNavigateToSettings = {}, onNavigateToAbout = {}, viewModel = viewModel) }
        rule.onNodeWithText("Dilnoza").assertExists()
        // The rating is shown with two decimals, so 0.6 appears as "0.60".
        rule.onNodeWithText("0.60").assertExists()
        // A rating of 0.6 is expected to give the professor title; the title is scrolled to
        // because it can sit below the visible area.
        rule.onNodeWithText(context.getString(R.string.privilege_professor)).performScrollTo().assertExists()
    }

    @Test
    fun aMissingOwnProfileIsRebuiltAndSigningOutLeavesNoProfile() = runBlocking {
        val me = app.signUp("Farrukh")
        // Deleting the user document lets the view model show that it rebuilds the profile, with
        // the name taken from sign-up.
        app.firestore.collection("users").document(me.id).delete()
        val profile = app.profileViewModel()
        val events = mutableListOf<ProfileEvent>()
        // The collector lives in viewModelScope, so it runs as long as the view model does.
        profile.viewModelScope.launch { profile.events.collect { events += it } }
        awaitTrue { !profile.uiState.value.isLoading }
        assertEquals("Farrukh", profile.uiState.value.profile?.displayName)
        // With no rating stored, no science title is set.
        assertNull(profile.uiState.value.profile?.sciencePrivilege)

        profile.onSignOutClick()
        awaitTrue { ProfileEvent.SignedOut in events }
        assertNull(app.session.getCurrentUserId())
        // After sign-out, a retry finds no user: the view model clears the profile and sets an
        // error.
        profile.retry()
        awaitTrue { !profile.uiState.value.isLoading }
        assertNull(profile.uiState.value.profile)
        assertNotNull(profile.uiState.value.errorMessage)
    }

    @Test
    fun inviteFromTheProfileSharesALinkWithTheUsersId() {
        val me = runBlocking { app.signUp("Anora") }
        val viewModel = app.profileViewModel()
        awaitTrue { !viewModel.uiState.value.isLoading }
        rule.setContent { ProfileScreen(onNavigateToEdit = {}, onNavigateToSettings = {}, onNavigateToAbout = {}, viewModel = viewModel) }
        // The invite button's text comes from the core UI resources, not from this feature's R.
        rule.onNodeWithText(context.getString(tj.stud.gapzan.core.ui.R.string.invite_button)).performScrollTo().performClick()
        // The share option is matched by a clickable node whose text contains "Anora,"; onFirst is
        // used because more than one node may match.
        rule.onAllNodes(hasText("Anora,", substring = true) and hasClickAction()).onFirst().performClick()
        rule.waitForIdle()
        // The click starts a chooser; the intent it wraps under EXTRA_INTENT carries the shared
        // text.
        val chooser = shadowOf(context).nextStartedActivity
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The sent text is the assertion message, so a failure shows what was actually shared.
        assertTrue(sent, sent.contains(GapZanInviteLink.build(me.id, "Anora")))
    }

    @Test
    fun editProfileSavesTheFormAndTheInterestsWhichARestoredSessionKeeps() = runBlocking {
        app.signUp("Anora")
        val edit = app.editProfileViewModel()
        val events = mutableListOf<EditProfileEvent>()
        edit.viewModelScope.launch { edit.events.collect { events += it } }
        awaitTrue { !edit.uiState.value.isLoading }
        assertEquals("Anora", edit.uiState.value.displayName)

        // The name has surrounding spaces, and it is stored trimmed along with a lowercase copy.
        edit.onDisplayNameChange("  Anora Karimova ")
        edit.onBioChange("Physics student")
        edit.onInstitutionChange("TNU")
        edit.onDegreeChange("BSc")
        edit.onCompanyChange("Lab")
        edit.onJobTitleChange("Assistant")
        // The surrounding spaces are dropped when the achievement is added.
        edit.onAchievementInputChange(" Olympiad ")
        edit.addAchievement()
        edit.toggleInterest("science")
        edit.onCustomInterestInputChange("Chess")
        edit.addCustomInterest()
        edit.onCityChange("Dushanbe")
        edit.save()
        // Any event means the save has finished.
        awaitTrue { events.isNotEmpty() }
        // The next start restores the session, which writes the user the backend reports into the profile.
        app.restorer.restore()

        val profile = stored()
        assertEquals("Anora Karimova", profile.displayName)
        assertEquals("anora karimova", profile.displayNameLower)
        assertEquals("Physics student", profile.bio)
        assertEquals(listOf(Education("TNU", "BSc", 2020, null)), profile.education)
        assertEquals(listOf(WorkExperience("Lab", "Assistant", 2020, null)), profile.work)
        assertEquals(listOf("Olympiad"), profile.achievements)
        assertEquals(listOf("science"), profile.interests)
        assertEquals(listOf("Chess"), profile.customInterests)
        assertEquals("Dushanbe", profile.city)
    }

    @Test
    fun savingTheEditFormKeepsTheYearsOfTheStoredEducationAndWork() = runBlocking {
        val me = app.signUp("Zarina")
        // Education and work entries with both years are merged in before the form loads.
        val entries = mapOf(
            "education" to listOf(mapOf("institution" to "TNU", "degree" to "BSc", "startYear" to 2014, "endYear" to 2018)),
            "work" to listOf(mapOf("company" to "Lab", "title" to "Assistant", "startYear" to 2019, "endYear" to 2022)),
        )
        app.firestore.collection("users").document(me.id).set(entries, SetOptions.merge())
        val edit = app.editProfileViewModel()
        val events = mutableListOf<EditProfileEvent>()
        edit.viewModelScope.launch { edit.events.collect { events += it } }
        awaitTrue { !edit.uiState.value.isLoading }

        // Only the bio changes; the save must keep the stored years 2014–2018 and 2019–2022.
        edit.onBioChange("Chemist")
        edit.save()
        awaitTrue { events.isNotEmpty() }
        assertEquals(listOf(Education("TNU", "BSc", 2014, 2018)), stored().education)
        assertEquals(listOf(WorkExperience("Lab", "Assistant", 2019, 2022)), stored().work)
    }

    @Test
    fun editFormRulesAndAnInvalidNameThatIsRefused() = runBlocking {
        app.signUp("Bahrom")
        val edit = app.editProfileViewModel()
        awaitTrue { !edit.uiState.value.isLoading }
        // Blank input adds nothing; a repeated custom interest is kept once; a second toggle deselects.
        edit.onAchievementInputChange("   ")
        edit.addAchievement()
        edit.onCustomInterestInputChange(" Chess ")
        edit.addCustomInterest()
        edit.onCustomInterestInputChange("Chess")
        edit.addCustomInterest()
        edit.toggleInterest("music")
        edit.toggleInterest("music")
        assertEquals(emptyList<String>(), edit.uiState.value.achievements)
        assertEquals(listOf("Chess"), edit.uiState.value.customInterests)
        // The refused duplicate leaves its text in the input.
        assertEquals("Chess", edit.uiState.value.customInterestInput)
        assertTrue(edit.uiState.value.selectedInterests.isEmpty())

        // A blank name must not be saved: an error is set and the stored name stays "Bahrom".
        edit.onDisplayNameChange(" ")
        edit.save()
        awaitTrue { edit.uiState.value.errorMessage != null && !edit.uiState.value.isBusy }
        assertEquals("Bahrom", stored().displayName)
    }

    @Test
    fun aPickedAvatarIsUploadedModeratedAndShownOnTheProfile() = runBlocking {
        app.signUp("Dilnoza")
        // The bytes count up and wrap around, so index 256 is 0 again and a byte-for-byte compare
        // catches any change.
        val bytes = ByteArray(2048) { it.toByte() }
        val file = File(context.cacheDir, "avatar.jpg").apply { writeBytes(bytes) }
        val edit = app.editProfileViewModel()
        awaitTrue { !edit.uiState.value.isLoading }

        edit.onAvatarPicked(Uri.fromFile(file))
        // The upload is done once the URL is set and the view model is no longer busy.
        awaitTrue { edit.uiState.value.avatarUrl != null && !edit.uiState.value.isBusy }
        val url = edit.uiState.value.avatarUrl!!
        assertNull(edit.uiState.value.errorMessage)
        assertEquals(url, stored().avatarUrl)
        // The file downloaded from the URL must match the picked file byte for byte.
        assertArrayEquals(bytes, URL(url).readBytes())
    }

    @Test
    fun anotherUsersProfileCanBeFollowedAndUnfollowed() = runBlocking {
        val b = app.signUp("Bahrom")
        // Anora signs up last and becomes the acting user who views Bahrom.
        val a = app.signUp("Anora")
        val other = app.publicProfileViewModel(b.id)
        awaitTrue { !other.uiState.value.isLoading }
        assertEquals("Bahrom", other.uiState.value.profile?.displayName)
        assertFalse(other.uiState.value.isSelf)
        assertFalse(other.uiState.value.isFollowing)

        other.toggleFollow()
        awaitTrue { other.uiState.value.isFollowing && !other.uiState.value.isFollowLoading }
        assertEquals(1, other.uiState.value.followerCount)
        // A fresh view model reads the follow from the backend, so the follow was stored and did
        // not stay in local state only.
        val reopened = app.publicProfileViewModel(b.id)
        awaitTrue { reopened.uiState.value.isFollowing }

        other.toggleFollow()
        awaitTrue { !other.uiState.value.isFollowing && !other.uiState.value.isFollowLoading }
        assertEquals(0, other.uiState.value.followerCount)

        // The own profile opened by id: no follow status is asked for and a follow does nothing.
        val self = app.publicProfileViewModel(a.id)
        awaitTrue { !self.uiState.value.isLoading }
        assertTrue(self.uiState.value.isSelf)
        self.toggleFollow()
        // Right after a follow on one's own profile, no follow request is in flight.
        assertFalse(self.uiState.value.isFollowLoading)
        // An unknown id shows an error and no profile.
        val missing = app.publicProfileViewModel("no-such-user")
        awaitTrue { !missing.uiState.value.isLoading }
        assertNull(missing.uiState.value.profile)
        assertNotNull(missing.uiState.value.errorMessage)
    }

    @Test
    fun followerListsArePaged() = runBlocking {
        val star = app.signUp("Star")
        // Each fan signs up and so becomes the acting user before following, which gives 21
        // distinct followers.
        repeat(21) {
            app.signUp("Fan$it")
            app.follows.follow(star.id)
        }
        val fans = app.followListViewModel(star.id, "FOLLOWERS")
        awaitTrue { !fans.uiState.value.isLoading }
        // The first page holds 20 of the 21 followers.
        assertEquals(20, fans.uiState.value.users.size)
        assertTrue(fans.uiState.value.hasMore)
        // Far from the end nothing more is asked for; near it the next page is appended.
        fans.loadMoreIfNeeded(5)
        assertFalse(fans.uiState.value.isLoadingMore)
        // With 20 loaded, index 18 is two from the end, which is near enough to fetch the next
        // page.
        fans.loadMoreIfNeeded(18)
        awaitTrue { fans.uiState.value.users.size == 21 }
        assertFalse(fans.uiState.value.hasMore)
        // 21 distinct ids means the appended page repeats no one from the first page.
        assertEquals(21, fans.uiState.value.users.map { it.userId }.distinct().size)

        // The first fan follows only Star.
        val following = app.followListViewModel(fans.uiState.value.users.first().userId, "FOLLOWING")
        awaitTrue { !following.uiState.value.isLoading }
        assertEquals(listOf("Star"), following.uiState.value.users.map { it.displayName })
    }

    @Test
    fun aPublicProfileOffersMessageCallsAndReportForItsUser() {
        val b = runBlocking { app.signUp("Bahrom") }
        runBlocking { app.signUp("Anora") }
        val taps = mutableListOf<String>()
        val viewModel = app.publicProfileViewModel(b.id)
        rule.setContent {
            PublicProfileScreen(
                onBack = {},
                onReportUser = { taps += "report:$it" },
                onMessageClick = { taps += "message:$it" },
                onAudioCallClick = { taps += "audio:$it" },
                onVideoCallClick = { taps += "video:$it" },
                viewModel = viewModel,
            )
        }
        awaitTrue { !viewModel.uiState.value.isLoading }
        rule.onNodeWithText("Bahrom").assertExists()
        rule.onNodeWithText(context.getString(R.string.profile_message)).performScrollTo().performClick()
        rule.onNodeWithContentDescription(context.getString(R.string.profile_audio_call)).performScrollTo().performClick()
        rule.onNodeWithContentDescription(context.getString(R.string.profile_video_call)).performScrollTo().performClick()
        rule.onNodeWithText(context.getString(R.string.profile_report_user)).performScrollTo().performClick()
        // Each callback receives the viewed user's id, and the taps arrive in the order they were
        // made.
        assertEquals(listOf("message:${b.id}", "audio:${b.id}", "video:${b.id}", "report:${b.id}"), taps)

        rule.onNodeWithText(context.getString(R.string.profile_follow)).performScrollTo().performClick()
        awaitTrue { viewModel.uiState.value.isFollowing }
        // Once the follow is stored, the button changes to its unfollow label.
        rule.onNodeWithText(context.getString(R.string.profile_unfollow)).assertExists()
    }

    @Test
    fun aboutScreenShowsTheProgramText() {
        // The screen needs neither a view model nor a backend.
        rule.setContent { AboutProgramScreen(onBack = {}) }
        rule.onNodeWithText(context.getString(R.string.about_screen_title)).assertExists()
        // Each term item is shown with a "• " prefix; the first entry of the array is scrolled to
        // and checked.
        rule.onNodeWithText("• " + context.resources.getStringArray(R.array.about_terms_items).first()).performScrollTo().assertExists()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Starts the backend once before any test instance builds its wiring.
            TestBackend.start()
        }
    }
}
