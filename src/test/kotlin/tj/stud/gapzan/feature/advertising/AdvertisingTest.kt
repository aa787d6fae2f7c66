/*
 * Exercises the advertising feature under Robolectric against the shared test backend. One
 * repository is built from the home wiring's Firestore, session, user store and storage, and each
 * test drives the list, create or detail screen with its view model over that repository. Ads are
 * made either directly through the repository with the ad helper or through the create screen.
 * Results are read back with myAds. The backend is started once before the class, and the home
 * wiring is closed after each test.
 */
package tj.stud.gapzan.feature.advertising

import android.app.Application
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.feature.advertising.data.remote.AdsFirestoreDataSource
import tj.stud.gapzan.feature.advertising.data.remote.AdsStorageDataSource
import tj.stud.gapzan.feature.advertising.data.repository.AdvertisingRepositoryImpl
import tj.stud.gapzan.feature.advertising.domain.model.Ad
import tj.stud.gapzan.feature.advertising.domain.model.CreateAdRequest
import tj.stud.gapzan.feature.advertising.presentation.screen.AdDetailScreen
import tj.stud.gapzan.feature.advertising.presentation.screen.AdsListScreen
import tj.stud.gapzan.feature.advertising.presentation.screen.CreateAdScreen
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdDetailViewModel
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdsListViewModel
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.CreateAdViewModel
import tj.stud.gapzan.feature.socialfeed.HomeWiring
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitValue
import tj.stud.gapzan.testing.until

/** The advertising jobs (AD1-AD3) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertisingTest {
    @get:Rule
    val compose = createComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * HomeWiring supplies the Firestore, session, user store and storage client that the
     * repository below uses, and it is released in close after every test.
     */
    private val home = HomeWiring(context)
    /**
     * The Firestore source reads the current user through AuthUserContext, so an ad belongs to
     * whoever is signed in when it is created; tests therefore sign up before making ads.
     */
    private val repository = AdvertisingRepositoryImpl(
        AdsFirestoreDataSource(home.firestore, AuthUserContext(home.session, home.users)),
        AdsStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(home.galsaDex), context)),
        DefaultDispatcherProvider(),
    )

    /** Titles start with a fresh tag, since the backend keeps the ads of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    @After
    fun close() = home.close()

    /**
     * Creates an ad for the current user with a fixed body and link, no image and the feed
     * placement. The cast throws if the result is not Success, which fails the test right there.
     */
    private fun ad(title: String): Ad = runBlocking {
        (repository.createAd(CreateAdRequest(title, "Best prices", null, "https://shop.tj", "feed")) as AppResult.Success).data
    }

    /**
     * Reads the current user's ads, failing the same way on a non-Success result.
     */
    private fun myAds() = (runBlocking { repository.getMyAds() } as AppResult.Success).data

    @Test
    fun listShowsActiveAndMyAds() {
        runBlocking { home.signUp("Shop") }
        val sale = ad("$tag Sale")
        // Cafe signs up after Shop made the Sale ad, so Cafe is the current user when the list
        // loads and only the Coffee ad is expected to count as its own.
        runBlocking { home.signUp("Cafe") }
        val mine = ad("$tag Coffee")
        val vm = AdsListViewModel(repository)
        var opened: String? = null
        compose.setContent { AdsListScreen(onBack = {}, onCreateClick = {}, onAdClick = { opened = it }, viewModel = vm) }
        // Nodes are only checked once the first load has finished.
        compose.until { !vm.uiState.value.isLoading }
        compose.onNodeWithText("$tag Sale").assertExists()
        // Another user's ad still shows among the active ads, checked by id as well as by visible
        // title.
        assertTrue(sale.id in vm.uiState.value.active.map { it.id })

        // The My ads tab narrows the displayed list to exactly the current user's ad.
        compose.onNodeWithText("My ads").performClick()
        assertEquals(listOf(mine.id), vm.uiState.value.displayed.map { it.id })
        // Tapping the card must hand this ad's id to onAdClick.
        compose.onNodeWithText("$tag Coffee").performClick()
        compose.until { opened == mine.id }
    }

    @Test
    fun createdAdIsStoredWithItsImage() {
        // The signed-up user is kept so advertiserId can be compared below.
        val me = runBlocking { home.signUp("Brand") }
        val vm = CreateAdViewModel(repository)
        var created = false
        compose.setContent { CreateAdScreen(onAdCreated = { created = true }, onBack = {}, viewModel = vm) }
        // Text fields are found by position, so the order title, body, link on screen must match
        // these three inputs.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("$tag Launch")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("New phone")
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("https://brand.tj")
        // Placement and photo are set on the view model directly, not through the UI.
        vm.onPlacementChange("stories")
        vm.onPhotoPicked(home.imageUri())
        compose.onNodeWithText("Publish").performClick()
        // Publishing runs asynchronously, so the store is only read after onAdCreated fires.
        compose.until { created }

        // single() fails on zero or on several ads, so exactly one must have been created.
        val stored = myAds().single()
        assertEquals("$tag Launch", stored.title)
        assertEquals("New phone", stored.body)
        assertEquals("https://brand.tj", stored.linkUrl)
        assertEquals("stories", stored.placement)
        assertEquals(me.id, stored.advertiserId)
        // Downloads the image from the stored URL, which proves that the picked photo was uploaded
        // and its link saved.
        assertEquals(7, URL(stored.imageUrl).readBytes().size)
    }

    @Test
    fun detailShowsTheAd() {
        runBlocking { home.signUp("Agency") }
        val promo = ad("$tag Promo")
        runBlocking { home.signUp("Viewer") }
        // The detail view model takes the ad id from the adId entry of its SavedStateHandle.
        val vm = AdDetailViewModel(SavedStateHandle(mapOf("adId" to promo.id)), repository)
        compose.setContent { AdDetailScreen(onBack = {}, viewModel = vm) }
        compose.until { vm.uiState.value.ad != null }
        compose.onNodeWithText("Best prices").assertExists()
        compose.onNodeWithText("https://shop.tj").assertExists()
        // The advertiser's display name is shown even though a different user is signed in.
        compose.onNodeWithText("Agency").assertExists()
    }

    @Test
    fun blankTitleFailedUploadAndMissingAdCreateNothing() {
        runBlocking { home.signUp("Hasty") }
        val vm = CreateAdViewModel(repository)
        // A title of one space counts as blank, so publish must not start at all and isPublishing
        // is already false right after the call.
        vm.onTitleChange(" ")
        vm.publish()
        assertFalse(vm.uiState.value.isPublishing)

        vm.onTitleChange("$tag Broken")
        // The photo URI points at a file that does not exist, so the upload fails.
        vm.onPhotoPicked(Uri.fromFile(File(context.cacheDir, "missing.jpg")))
        vm.publish()
        // awaitValue waits for a non-null result; takeIf turns false into null, so the wait lasts
        // until publishing has ended.
        awaitValue { (!vm.uiState.value.isPublishing).takeIf { it } }
        // Neither the blank attempt nor the failed upload may leave an ad behind.
        assertTrue(myAds().isEmpty())

        // An unknown id ends loading with the not-found message instead of an ad.
        val missing = AdDetailViewModel(SavedStateHandle(mapOf("adId" to "no-such-ad")), repository)
        compose.setContent { AdDetailScreen(onBack = {}, viewModel = missing) }
        compose.until { !missing.uiState.value.isLoading }
        compose.onNodeWithText("Ad not found").assertExists()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Runs once before any instance is created, since each instance's wiring connects to
            // this backend at construction.
            TestBackend.start()
        }
    }
}
