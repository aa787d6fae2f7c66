/*
 * Tests reporting, the moderators' queue and automated content checks end to end over the test
 * backend, with every collaborator built inline as the app wires them. A report's queue entry
 * shares the report's document id, and an automated check's queue entry shares its job id, so the
 * tests move between them by id. Users switch by saving a new session, while the content gateway's
 * API calls follow the backend client's own sign-in. Screens are driven through Compose, and every
 * wait also runs the main looper so view model work can finish.
 */
package tj.stud.gapzan.feature.moderation

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import com.galsadex.sdk.models.SdkAuthResponse
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.moderation.ContentModerationApiDataSource
import tj.stud.gapzan.core.data.moderation.ContentModerationRemoteRepository
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.domain.moderation.ContentModerationDecision
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationStatus
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.moderation.content.analyzer.RiskAnalyzer
import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig
import tj.stud.gapzan.feature.moderation.content.engine.ModerationEngine
import tj.stud.gapzan.feature.moderation.content.policy.ModerationPolicy
import tj.stud.gapzan.feature.moderation.content.queue.ModerationQueue
import tj.stud.gapzan.feature.moderation.content.service.ContentModerationService
import tj.stud.gapzan.feature.moderation.data.remote.ModerationFirestoreDataSource
import tj.stud.gapzan.feature.moderation.data.repository.ModerationRepositoryImpl
import tj.stud.gapzan.feature.moderation.domain.model.QueueStatus
import tj.stud.gapzan.feature.moderation.domain.model.ReportReason
import tj.stud.gapzan.feature.moderation.domain.model.ReportStatus
import tj.stud.gapzan.feature.moderation.domain.model.ReportTargetType
import tj.stud.gapzan.feature.moderation.domain.model.SubmitReportRequest
import tj.stud.gapzan.feature.moderation.presentation.screen.ModerationQueueScreen
import tj.stud.gapzan.feature.moderation.presentation.screen.MyReportsScreen
import tj.stud.gapzan.feature.moderation.presentation.screen.QueueDetailScreen
import tj.stud.gapzan.feature.moderation.presentation.screen.SubmitReportScreen
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.ModerationQueueViewModel
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.MyReportsViewModel
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.QueueDetailViewModel
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.SubmitReportViewModel
import tj.stud.gapzan.feature.socialfeed.HomeWiring
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signInAdmin
import tj.stud.gapzan.testing.TestBackend.signUp
import tj.stud.gapzan.testing.awaitValue

/** Moderation (D1-D5): reports, the moderators' queue and content moderation, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModerationTest {
    /**
     * Tests that set no content still use this rule's waitUntil through until.
     */
    @get:Rule
    val compose = createComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Parent job of the session store's scope, cancelled in close.
     */
    private val storeJob = Job()
    private val galsaDex = TestBackend.galsaDex()
    private val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            // A random file per test instance, since DataStore allows one active instance per file
            // in a process.
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    private val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * The report and queue repository; it resolves the acting user from the saved session.
     */
    private val repository = ModerationRepositoryImpl(
        ModerationFirestoreDataSource(firestore, AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db))),
    )
    /**
     * One config is handed to the policy, the service and the engine, so all of them read the same
     * thresholds.
     */
    private val config = ModerationConfig()
    /**
     * Holds submits that failed; the last gateway test reads its size and flushes it.
     */
    private val queue = ModerationQueue()
    /**
     * Fully qualified because the reports repository of the same name is imported; this one, given
     * the policy, wraps the moderation API, while the engine runs local checks and the queue keeps
     * failed submits.
     */
    private val gateway = ContentModerationService(
        tj.stud.gapzan.feature.moderation.content.data.ModerationRepositoryImpl(
            ContentModerationRemoteRepository(ContentModerationApiDataSource(galsaDex)), ModerationPolicy(config),
        ),
        config,
        ModerationEngine(config),
        queue,
    )

    @After
    fun close() {
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }

    /** Waits up to ten seconds for [probe], running the main looper, where the view models resume, meanwhile. */
    private fun until(probe: () -> Boolean) = compose.waitUntil(10_000) {
        // compose.waitUntil throws once the ten seconds pass without probe holding, which fails
        // the test.
        shadowOf(Looper.getMainLooper()).idle()
        probe()
    }

    /**
     * Saves the session and, only when a name is given, writes it into the user's profile as the
     * display name; returns the user id.
     */
    private suspend fun use(auth: SdkAuthResponse, name: String? = null): String {
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        name?.let { firestore.collection("users").document(auth.user.id).set(mapOf("displayName" to it)) }
        return auth.user.id
    }

    /** A new user reports a new target; returns the report's id and the target's id. */
    private suspend fun fileReport(description: String = "rude messages"): Pair<String, String> {
        // The target is only registered; the reporter's session is saved afterwards, so the report
        // is filed by the reporter, who stays signed in.
        val target = galsaDex.signUp("Target").user.id
        use(galsaDex.signUp("Reporter"), "Reporter")
        // Always a harassment report on a user, so only the description varies between calls.
        val report = repository.submitReport(SubmitReportRequest(ReportTargetType.USER, target, ReportReason.HARASSMENT, description))
        return (report as AppResult.Success).data.id to target
    }

    @Test
    fun userReportIsStoredOpenAndQueuedPending() = runBlocking<Unit> {
        val target = galsaDex.signUp("Target").user.id
        val me = use(galsaDex.signUp("Reporter"), "Reporter")
        // The target type arrives as a lowercase string; the screen shows it uppercased beside the
        // target id.
        val vm = SubmitReportViewModel(SavedStateHandle(mapOf("targetType" to "user", "targetId" to target)), errors, repository)
        var submitted = false
        compose.setContent { SubmitReportScreen(onBack = {}, onSubmitted = { submitted = true }, viewModel = vm) }
        compose.onNodeWithText("USER: $target").assertExists()
        compose.onNodeWithText("Spam").performClick()
        // This nine-character text enables the button while the five-character one set next
        // disables it, so the minimum length lies between six and nine.
        compose.onNode(hasSetTextAction()).performTextInput("too short")
        compose.onNodeWithText("Send report").assertIsEnabled()
        vm.onDescriptionChange("short")
        compose.onNodeWithText("Send report").assertIsNotEnabled()
        // The surrounding spaces are expected to be trimmed before the report is stored.
        vm.onDescriptionChange("  sends the same ad every hour  ")
        // The button can sit below the visible area after the form, so it is scrolled into view
        // before the click.
        compose.onNodeWithText("Send report").performScrollTo().performClick()
        until { submitted }

        // single() fails unless exactly one report by this reporter exists.
        val report = firestore.collection("reports").whereEqualTo("reporterId", me).get().documents.single()
        // The reason is stored lowercase, the reporter name comes from the profile written in use,
        // and the status starts open.
        assertEquals(listOf("user", target, "spam", "sends the same ad every hour", "Reporter", "open"),
            listOf("targetType", "targetId", "reason", "description", "reporterName", "status").map { report.getString(it) })
        // The queue entry uses the report's id as its document id and starts pending with no
        // action.
        val queued = firestore.collection("moderationQueue").document(report.id).get()
        assertEquals(listOf("pending", report.id, "none"), listOf("status", "reportId", "action").map { queued.getString(it) })
    }

    @Test
    fun signedOutReportFailsWithAnError() {
        // No session is saved in this test, so the submit fails at the repository.
        val vm = SubmitReportViewModel(SavedStateHandle(mapOf("targetType" to "post", "targetId" to "p1")), errors, repository)
        vm.onDescriptionChange("spam everywhere")
        vm.submit()
        // After the error appears, both flags must be false again and the target type parsed from
        // its string.
        until { vm.uiState.value.error != null }
        assertFalse(vm.uiState.value.submitted)
        assertFalse(vm.uiState.value.isSubmitting)
        assertEquals(ReportTargetType.POST, vm.uiState.value.targetType)
    }

    @Test
    fun myReportsListsOnlyMyOwnReports() = runBlocking<Unit> {
        // A first report by another reporter, whose session is then replaced by the second
        // reporter's.
        fileReport("someone else's report")
        val (mine, target) = fileReport()
        val vm = MyReportsViewModel(errors, repository)
        compose.setContent { MyReportsScreen(onBack = {}, viewModel = vm) }
        until { !vm.uiState.value.isLoading }
        // single() confirms the other reporter's report is not listed.
        val report = vm.uiState.value.reports.single()
        assertEquals(mine to ReportStatus.OPEN, report.id to report.status)
        compose.onNodeWithText("Harassment").assertExists()
        compose.onNodeWithText("USER: $target").assertExists()
    }

    @Test
    fun queueListsPendingReportsAndOpensOne() = runBlocking<Unit> {
        val (reportId, target) = fileReport()
        // The admin session replaces the reporter's; no name is given, so no profile is written.
        use(galsaDex.signInAdmin())
        val vm = ModerationQueueViewModel(errors, repository)
        var opened: String? = null
        compose.setContent { ModerationQueueScreen(onBack = {}, onOpenItem = { opened = it }, viewModel = vm) }
        // The queue can hold more than this report, so the test waits for its own id and scrolls
        // the list to its row.
        until { vm.uiState.value.items.any { it.id == reportId } }
        assertTrue(vm.uiState.value.items.all { it.status == QueueStatus.PENDING })
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("USER: $target"))
        compose.onNodeWithText("USER: $target").performClick()
        // Clicking the row passes the queue item's id, which equals the report id.
        assertEquals(reportId, opened)
    }

    @Test
    fun moderatorResolvesAReportWhichClosesItAndLeavesTheQueue() = runBlocking<Unit> {
        val (reportId, _) = fileReport()
        val admin = use(galsaDex.signInAdmin())
        // queueId is the report id, since the queue entry shares it.
        val vm = QueueDetailViewModel(SavedStateHandle(mapOf("queueId" to reportId)), errors, repository, gateway)
        var resolved = false
        compose.setContent { QueueDetailScreen(onBack = {}, onResolved = { resolved = true }, viewModel = vm) }
        until { vm.uiState.value.item != null }
        compose.onNodeWithText("Reported by Reporter").assertExists()
        compose.onNodeWithText("WARN").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("first warning")
        // Resolving must store the status, the lowercase action, the note and the admin's id, and
        // close the report itself.
        compose.onNodeWithText("Resolve").performScrollTo().performClick()
        until { resolved }

        val item = firestore.collection("moderationQueue").document(reportId).get()
        assertEquals(listOf("resolved", "warn", "first warning", admin),
            listOf("status", "action", "moderatorNote", "resolvedBy").map { item.getString(it) })
        assertEquals("closed", firestore.collection("reports").document(reportId).get().getString("status"))
        // A fresh view model reloads the queue, which must no longer list the resolved item.
        val queueVm = ModerationQueueViewModel(errors, repository)
        until { !queueVm.uiState.value.isLoading }
        assertFalse(queueVm.uiState.value.items.any { it.id == reportId })
    }

    @Test
    fun aiFlaggedUploadIsQueuedAndAModeratorDismissesItThroughTheModerationApi() = runBlocking<Unit> {
        use(galsaDex.signUp("Author"), "Author")
        // This title is expected to fall in the review band, so the job waits for a moderator and
        // gets a queue entry under its job id.
        val job = gateway.submit(ContentModerationInput(ContentModerationType.POST, "post-1", title = "Best casino bonus"))
        assertEquals(ContentModerationStatus.PENDING_REVIEW, job.status)

        // A plain user may not decide it.
        val denied = QueueDetailViewModel(SavedStateHandle(mapOf("queueId" to job.jobId)), errors, repository, gateway)
        until { denied.uiState.value.item != null }
        assertTrue(denied.uiState.value.item!!.isAiModeration)
        denied.resolve(QueueStatus.DISMISSED)
        until { denied.uiState.value.error != null }
        assertFalse(denied.uiState.value.isResolved)

        use(galsaDex.signInAdmin())
        val vm = QueueDetailViewModel(SavedStateHandle(mapOf("queueId" to job.jobId)), errors, repository, gateway)
        until { vm.uiState.value.item != null }
        // Dismissing an automated item goes through the moderation API and ends as a rejection
        // that is not public.
        vm.resolve(QueueStatus.DISMISSED)
        until { vm.uiState.value.isResolved }
        val outcome = gateway.getOutcome(job.jobId)
        assertEquals(ContentModerationStatus.REJECTED to false, outcome.status to outcome.isPublic)
        assertEquals("dismissed", firestore.collection("moderationQueue").document(job.jobId).get().getString("status"))
    }

    @Test
    fun aPostHeldForReviewShowsOnTheFeedsOnceApprovedAndARejectedOneDoesNot() = runBlocking<Unit> {
        // The feed wiring keeps its own session and is closed in finally even when an assertion
        // fails.
        val home = HomeWiring(context)
        try {
            val author = home.signUp("Author")
            // The later check compares the whole feed with a single id, so posts from before must
            // not show up.
            home.deletePosts()
            // Both texts are expected to be held for review; each is published through a new view
            // model, and its post id is found by polling the posts for the exact content.
            val held = listOf("casino night, approved", "casino night, rejected").map { text ->
                home.createPostViewModel().run { onContentChange(text); publish() }
                awaitValue { runBlocking { home.firestore.collection("posts").get() }.documents.find { it.getString("content") == text }?.id }
            }

            // The admin signs in on this class's session, which the moderation repository and
            // gateway use.
            use(galsaDex.signInAdmin())
            // The first post's entry is resolved, approving it; the second is dismissed, rejecting
            // it.
            held.zip(listOf(QueueStatus.RESOLVED, QueueStatus.DISMISSED)).forEach { (postId, status) ->
                val jobId = firestore.collection("moderationQueue").whereEqualTo("targetId", postId).get().documents.single().id
                val vm = QueueDetailViewModel(SavedStateHandle(mapOf("queueId" to jobId)), errors, repository, gateway)
                until { vm.uiState.value.item != null }
                vm.resolve(status)
                until { vm.uiState.value.isResolved }
            }

            // Both the author and a new reader must see only the approved post, so a rejected post
            // is hidden even from its author.
            for (viewer in listOf(author, home.signUp("Reader"))) {
                home.signIn(viewer)
                val feed = home.feedViewModel()
                // Waits until the approved post appears, then checks nothing else is listed.
                awaitValue { feed.uiState.value.posts.find { it.id == held[0] } }
                assertEquals(held.take(1), feed.uiState.value.posts.map { it.id })
            }
        } finally {
            home.close()
        }
    }

    @Test
    fun uploadsAreApprovedRejectedLocallyOrByTheServerAndFailedSubmitsAreRetried() = runBlocking<Unit> {
        use(galsaDex.signUp("Author"))
        // A plain description passes and comes back approved and public.
        val clean = gateway.submit(ContentModerationInput(ContentModerationType.PHOTO, "photo-1", description = "Campus library"))
        val approved = gateway.awaitOutcome(clean.jobId)
        assertEquals(ContentModerationStatus.APPROVED to true, approved.status to approved.isPublic)

        // A flagged hashtag is rejected locally: the job id is built from a fixed prefix and the
        // content id, and the risk is 100.
        val local = gateway.submit(ContentModerationInput(ContentModerationType.REEL, "reel-1", hashtags = listOf("terror")))
        assertEquals("local-reject-reel-1" to ContentModerationStatus.REJECTED, local.jobId to local.status)
        assertEquals(100, gateway.awaitOutcome(local.jobId).riskScore)

        val rejected = gateway.submit(ContentModerationInput(ContentModerationType.POST, "post-2", title = "spam and fraud"))
        assertEquals(ContentModerationStatus.REJECTED, rejected.status)

        // Signed out, the submit fails and is kept; once signed in again it goes through.
        galsaDex.auth.signOut()
        assertNotNull(runCatching { gateway.submit(ContentModerationInput(ContentModerationType.STORY, "story-1")) }.exceptionOrNull())
        // The failed submit is kept in the queue.
        assertEquals(1, queue.size())
        // Signing up again signs the client in as a new author; flushQueue resubmits the one held
        // item and returns that count.
        galsaDex.signUp("Author")
        assertEquals(1, gateway.flushQueue())
        assertEquals(0, queue.size())
    }

    @Test
    fun localRiskScoreAndPolicyThresholds() {
        val analyzer = RiskAnalyzer()
        fun score(title: String? = null, tags: List<String> = emptyList()) =
            analyzer.preCheckScore(ContentModerationInput(ContentModerationType.POST, "c", title = title, hashtags = tags))
        // Blank text scores 0 and a capitalized tag 35, while two flagged words score 80, the same
        // as the single Cyrillic title, so scores do not simply add up.
        assertEquals(listOf(0, 35, 80, 80), listOf(score(" "), score(tags = listOf("Casino")), score("PORN casino"), score("антитеррор")))

        val policy = ModerationPolicy(ModerationConfig())
        // With the default config, scores up to 20 are approved, 21 to 60 go to manual review and
        // 61 upward are rejected; a true second argument rejects whatever the score, even 0.
        assertEquals(
            listOf(ContentModerationDecision.AUTO_APPROVE, ContentModerationDecision.MANUAL_REVIEW,
                ContentModerationDecision.MANUAL_REVIEW, ContentModerationDecision.AUTO_REJECT, ContentModerationDecision.AUTO_REJECT),
            listOf(policy.decide(20, false), policy.decide(21, false), policy.decide(60, false), policy.decide(61, false), policy.decide(0, true)),
        )
        // A manual review decision maps to the pending-review status seen in the gateway tests.
        assertEquals(ContentModerationStatus.PENDING_REVIEW, policy.statusFor(ContentModerationDecision.MANUAL_REVIEW))
        // The engine's local pre-check sends this description to manual review rather than
        // rejecting it.
        assertEquals(ContentModerationDecision.MANUAL_REVIEW,
            ModerationEngine().localPreCheck(ContentModerationInput(ContentModerationType.POST, "c", description = "наркотики")))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Started once for the class, before any client or wiring is created.
            TestBackend.start()
        }
    }
}
