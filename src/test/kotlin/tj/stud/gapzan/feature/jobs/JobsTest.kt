/*
 * Checks the jobs feature end to end under Robolectric. A real JobsRepositoryImpl shares
 * HomeWiring's firestore and session, so every repository call acts as whichever user signed up or
 * signed in last. Each test first sets up users and jobs through home and the job helper. It then
 * renders a screen around a view model it builds by hand, and polls state with compose.until or
 * awaitValue before asserting. The backend starts once for the class, while JUnit builds a new
 * instance, and so a new HomeWiring, for every test and closes it afterwards.
 */
package tj.stud.gapzan.feature.jobs

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.SavedStateHandle
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.jobs.data.remote.JobsFirestoreDataSource
import tj.stud.gapzan.feature.jobs.data.repository.JobsRepositoryImpl
import tj.stud.gapzan.feature.jobs.domain.model.CreateJobRequest
import tj.stud.gapzan.feature.jobs.domain.model.Job
import tj.stud.gapzan.feature.jobs.domain.usecase.CreateJobUseCase
import tj.stud.gapzan.feature.jobs.domain.usecase.GetDiscoverJobsUseCase
import tj.stud.gapzan.feature.jobs.domain.usecase.GetJobUseCase
import tj.stud.gapzan.feature.jobs.domain.usecase.GetMyJobsUseCase
import tj.stud.gapzan.feature.jobs.domain.usecase.SearchJobsUseCase
import tj.stud.gapzan.feature.jobs.presentation.screen.CreateJobScreen
import tj.stud.gapzan.feature.jobs.presentation.screen.JobDetailScreen
import tj.stud.gapzan.feature.jobs.presentation.screen.JobsListScreen
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.CreateJobViewModel
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobDetailViewModel
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobsListViewModel
import tj.stud.gapzan.feature.socialfeed.HomeWiring
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitValue
import tj.stud.gapzan.testing.until

/** The jobs jobs (J1-J4) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JobsTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * These fields are rebuilt for every test, since JUnit creates one instance per test method.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val home = HomeWiring(context)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * Shares home's firestore and session with the sign-up helpers, so jobs are posted and listed
     * as the current user.
     */
    private val repository = JobsRepositoryImpl(
        JobsFirestoreDataSource(home.firestore, AuthUserContext(home.session, home.users)),
        DefaultDispatcherProvider(),
    )

    /** Titles start with a fresh tag, since the backend keeps the jobs of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    /**
     * Closes this test's HomeWiring after every test, whether it passed or failed.
     */
    @After
    fun close() = home.close()

    /**
     * Posts a job as the signed-in user with fixed fields; detailShowsTheJob looks for Somon,
     * 3000.0 and TJS from these on screen. The cast throws if the repository returns anything but
     * Success, so the calling test fails during setup.
     */
    private fun job(title: String): Job = runBlocking {
        val request = CreateJobRequest(title, "Build apps", "Somon", "Dushanbe", 3000.0, null, "TJS", "IT")
        (repository.createJob(request) as AppResult.Success).data
    }

    /**
     * The view model reads its job id from the SavedStateHandle under the key jobId, so this map
     * supplies what navigation arguments would.
     */
    private fun detailViewModel(jobId: String) =
        JobDetailViewModel(errors, SavedStateHandle(mapOf("jobId" to jobId)), GetJobUseCase(repository))

    @Test
    fun listShowsAllAndMyJobsAndSearchesByTitlePrefix() {
        // Recruiter posts the Android job, then Seeker becomes the current user and posts the
        // tutor job, so only the tutor job is Seeker's own.
        runBlocking { home.signUp("Recruiter") }
        val android = job("$tag Android developer")
        runBlocking { home.signUp("Seeker") }
        val mine = job("$tag Tutor")
        val vm = JobsListViewModel(GetDiscoverJobsUseCase(repository), GetMyJobsUseCase(repository), SearchJobsUseCase(repository))
        var opened: String? = null
        // The third callback receives the id of a tapped job; the other two are not exercised
        // here.
        compose.setContent { JobsListScreen({}, {}, { opened = it }, viewModel = vm) }
        // Nodes are checked only once the first load has finished.
        compose.until { !vm.uiState.value.isLoading }
        compose.onNodeWithText("$tag Android developer").assertExists()

        compose.onNodeWithText("Mine").performClick()
        compose.onNodeWithText("$tag Tutor").assertExists()
        // The Mine tab must show exactly Seeker's job and not Recruiter's.
        assertEquals(listOf(mine.id), vm.uiState.value.displayed.map { it.id })

        // The query has a leading space and upper-case letters, yet must match only the Android
        // title, so search is expected to trim and ignore case. The tag matches both jobs, and
        // AND, a prefix of Android but not of Tutor, is what separates them.
        compose.onNode(hasSetTextAction()).performTextInput(" ${tag.uppercase()} AND")
        // Search results arrive asynchronously, so the test waits for them before comparing.
        compose.until { vm.uiState.value.searchResults.isNotEmpty() }
        assertEquals(listOf(android.id), vm.uiState.value.searchResults.map { it.id })
        compose.onNodeWithText("$tag Android developer").performClick()
        // Tapping a result must pass that job's id to the open callback.
        compose.until { opened == android.id }
    }

    @Test
    fun postedJobIsStoredWithItsSalaryRange() {
        // Employer is a fresh user, so getMyJobs afterwards returns only this job.
        val poster = runBlocking { home.signUp("Employer") }
        val vm = CreateJobViewModel(errors, CreateJobUseCase(repository))
        var created = false
        compose.setContent { CreateJobScreen(onCreated = { created = true }, onBack = {}, viewModel = vm) }
        // Text fields are found by position: the first is the title and the second the company.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("$tag Designer")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Studio")
        // Salaries go straight to the view model: the comma decimal 1500,50 must be stored as
        // 1500.5, and an empty maximum as null.
        vm.onSalaryMinChange("1500,50")
        vm.onSalaryMaxChange("")
        // The button is scrolled into view before the click, since it can sit below the form's
        // fields.
        compose.onNodeWithText("Publish").performScrollTo().performClick()
        compose.until { created }

        val stored = (runBlocking { repository.getMyJobs() } as AppResult.Success).data.single()
        assertEquals("$tag Designer", stored.title)
        assertEquals("Studio", stored.company)
        // A zero delta means the parsed value must be exactly 1500.5.
        assertEquals(1500.5, stored.salaryMin!!, 0.0)
        assertNull(stored.salaryMax)
        assertEquals(poster.id, stored.posterId)
        // Poster id and name must come from the signed-in account, since the form never sets them.
        assertEquals("Employer", stored.posterName)
    }

    @Test
    fun detailShowsTheJob() {
        // Lead posts and Reader views, so the poster line must come from the stored job rather
        // than from the viewer.
        runBlocking { home.signUp("Lead") }
        val job = job("$tag Backend engineer")
        runBlocking { home.signUp("Reader") }
        val vm = detailViewModel(job.id)
        compose.setContent { JobDetailScreen(onBack = {}, onContactPoster = {}, viewModel = vm) }
        compose.until { vm.uiState.value.job != null }
        compose.onNodeWithText("Somon").assertExists()
        // The expected salary text uses an en dash between the two amounts.
        compose.onNodeWithText("3000.0 – 3000.0 TJS").assertExists()
        compose.onNodeWithText("Posted by Lead").assertExists()
    }

    @Test
    fun contactPosterOpensAChatWithThePosterButNotOnOwnJobs() {
        // Hirer posts, then Applicant opens the job and taps Contact, which must hand Hirer's id
        // to the callback.
        val poster = runBlocking { home.signUp("Hirer") }
        val job = job("$tag Driver")
        runBlocking { home.signUp("Applicant") }
        var chatWith: String? = null
        val vm = detailViewModel(job.id)
        compose.setContent { JobDetailScreen(onBack = {}, onContactPoster = { chatWith = it }, viewModel = vm) }
        compose.until { vm.uiState.value.job != null }
        compose.onNodeWithText("Contact").performClick()
        assertEquals(poster.id, chatWith)

        // Signed back in as the poster, a fresh view model must flag the job as the user's own;
        // awaitValue polls until the job has loaded.
        runBlocking { home.signIn(poster) }
        val own = detailViewModel(job.id)
        assertTrue(awaitValue { own.uiState.value.job }.isMine)
    }

    @Test
    fun missingTitleOrCompanyMissingJobAndSignedOutPostAreErrors() {
        runBlocking { home.signUp("Careless") }
        val vm = CreateJobViewModel(errors, CreateJobUseCase(repository))
        // Only the title is set, so publishing fails validation at once: the error is already set
        // and isPublishing already false, with no waiting.
        vm.onTitleChange("$tag Cook")
        vm.publish()
        assertEquals("Title and company required", vm.uiState.value.errorMessage)
        assertFalse(vm.uiState.value.isPublishing)

        // An id with no stored job must end in the not-found message.
        val missing = detailViewModel("no-such-job")
        assertEquals("Job not found", awaitValue { missing.uiState.value.errorMessage })
        // With the session cleared, a direct repository create must return an Error.
        runBlocking { home.session.clearSession() }
        assertTrue(runBlocking { repository.createJob(CreateJobRequest("x", "", "c", "", null, null, "TJS", "")) } is AppResult.Error)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Runs once before any test of the class, and the backend then lives on for the JVM,
            // which is why titles carry a tag.
            TestBackend.start()
        }
    }
}
