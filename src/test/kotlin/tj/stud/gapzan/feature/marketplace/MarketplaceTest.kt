/*
 * Checks the marketplace feature end to end under Robolectric. A real MarketplaceRepositoryImpl
 * shares HomeWiring's firestore and session, so listings are created and read as whoever signed up
 * or signed in last. Photos pass through a storage data source and can be downloaded again by URL.
 * Each test prepares users and listings first, then drives a screen or view model built by hand,
 * polling state with compose.until or awaitValue. The backend starts once for the class, while
 * each test gets its own HomeWiring, closed afterwards.
 */
package tj.stud.gapzan.feature.marketplace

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
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.marketplace.data.remote.MarketplaceFirestoreDataSource
import tj.stud.gapzan.feature.marketplace.data.remote.MarketplaceStorageDataSource
import tj.stud.gapzan.feature.marketplace.data.repository.MarketplaceRepositoryImpl
import tj.stud.gapzan.feature.marketplace.domain.model.CreateListingRequest
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.feature.marketplace.domain.usecase.CreateListingUseCase
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetDiscoverListingsUseCase
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetListingUseCase
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetMyListingsUseCase
import tj.stud.gapzan.feature.marketplace.domain.usecase.SearchListingsUseCase
import tj.stud.gapzan.feature.marketplace.domain.usecase.UploadListingPhotoUseCase
import tj.stud.gapzan.feature.marketplace.presentation.screen.CreateListingScreen
import tj.stud.gapzan.feature.marketplace.presentation.screen.ListingDetailScreen
import tj.stud.gapzan.feature.marketplace.presentation.screen.MarketplaceListScreen
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.CreateListingViewModel
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.ListingDetailViewModel
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListViewModel
import tj.stud.gapzan.feature.socialfeed.HomeWiring
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitValue
import tj.stud.gapzan.testing.until

/** The marketplace jobs (K1-K4) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketplaceTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * These fields are rebuilt for every test, since JUnit creates one instance per test method.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val home = HomeWiring(context)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * Combines Firestore for listing documents, storage for photo uploads and home's session, so
     * everything belongs to the current user.
     */
    private val repository = MarketplaceRepositoryImpl(
        MarketplaceFirestoreDataSource(home.firestore, AuthUserContext(home.session, home.users)),
        MarketplaceStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(home.galsaDex), context)),
        DefaultDispatcherProvider(),
        home.session,
    )

    /** Titles start with a fresh tag, since the backend keeps the listings of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    /**
     * Closes this test's HomeWiring after every test.
     */
    @After
    fun close() = home.close()

    /**
     * Creates a listing as the signed-in user with price 250.0 TJS, category Bikes and no photos;
     * any result but Success fails the calling test at the cast.
     */
    private fun listing(title: String): Listing = runBlocking {
        (repository.createListing(CreateListingRequest(title, "Good", 250.0, "TJS", "Bikes", emptyList())) as AppResult.Success).data
    }

    /**
     * Builds a create view model that has both the create and the photo upload use cases.
     */
    private fun createViewModel() =
        CreateListingViewModel(errors, CreateListingUseCase(repository), UploadListingPhotoUseCase(repository))

    /**
     * The detail view model reads its id from the SavedStateHandle under the key listingId.
     */
    private fun detailViewModel(listingId: String) =
        ListingDetailViewModel(errors, SavedStateHandle(mapOf("listingId" to listingId)), GetListingUseCase(repository))

    @Test
    fun listShowsDiscoverAndMyListingsAndSearchesByTitlePrefix() {
        // Seller posts the bike, then Buyer becomes current and posts the phone, so only the phone
        // is Buyer's own.
        runBlocking { home.signUp("Seller") }
        val bike = listing("$tag Mountain bike")
        runBlocking { home.signUp("Buyer") }
        val mine = listing("$tag Old phone")
        val vm = MarketplaceListViewModel(
            errors, GetDiscoverListingsUseCase(repository), GetMyListingsUseCase(repository), SearchListingsUseCase(repository),
        )
        var opened: String? = null
        // The third callback receives the id of a tapped listing; the other two are unused here.
        compose.setContent { MarketplaceListScreen({}, {}, { opened = it }, viewModel = vm) }
        // Nodes are checked only once the first load has finished.
        compose.until { !vm.uiState.value.isLoading }
        compose.onNodeWithText("$tag Mountain bike").assertExists()
        // The My listings tab must show exactly Buyer's listing.
        compose.onNodeWithText("My listings").performClick()
        compose.onNodeWithText("$tag Old phone").assertExists()
        assertEquals(listOf(mine.id), vm.uiState.value.displayed.map { it.id })

        // An upper-case tag followed by MOUNT must match only the bike, so search is expected to
        // ignore case and match from the start of the title.
        compose.onNode(hasSetTextAction()).performTextInput("${tag.uppercase()} MOUNT")
        // Search is asynchronous, so the test waits for results before comparing.
        compose.until { vm.uiState.value.searchResults.isNotEmpty() }
        assertEquals(listOf(bike.id), vm.uiState.value.searchResults.map { it.id })
        compose.onNodeWithText("$tag Mountain bike").performClick()
        // Tapping a result must pass that listing's id to the open callback.
        compose.until { opened == bike.id }
    }

    @Test
    fun createdListingIsStoredWithItsPhoto() {
        // Vendor is a fresh user, so getMyListings later returns only this listing.
        val seller = runBlocking { home.signUp("Vendor") }
        val vm = createViewModel()
        var created = false
        compose.setContent { CreateListingScreen(onCreated = { created = true }, onBack = {}, viewModel = vm) }
        // Fields are found by position, title first and price second; the price 99,5 uses a
        // decimal comma and must be stored as 99.5.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("$tag Guitar")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("99,5")
        // The photo is handed to the view model directly, skipping the system picker.
        vm.onPhotoPicked(home.imageUri())
        compose.onNodeWithText("Publish").performClick()
        compose.until { created }

        // single() also fails if anything other than exactly one listing was stored for Vendor.
        val stored = (runBlocking { repository.getMyListings() } as AppResult.Success).data.single()
        assertEquals("$tag Guitar", stored.title)
        assertEquals(99.5, stored.price, 0.0)
        // The currency is never entered, so TJS is expected as the default.
        assertEquals("TJS", stored.currency)
        assertEquals(seller.id, stored.sellerId)
        // Downloads the single stored image URL and checks the 7-byte size the test expects,
        // showing the photo was uploaded and its URL recorded.
        assertEquals(7, URL(stored.imageUrls.single()).readBytes().size)
    }

    @Test
    fun detailShowsTheListing() {
        // Trader posts and Browser views, so the seller line must come from the stored listing and
        // not from the viewer.
        runBlocking { home.signUp("Trader") }
        val lamp = listing("$tag Lamp")
        runBlocking { home.signUp("Browser") }
        val vm = detailViewModel(lamp.id)
        compose.setContent { ListingDetailScreen(onBack = {}, onMessageSeller = {}, viewModel = vm) }
        compose.until { vm.uiState.value.listing != null }
        // Price and currency are expected joined by a space.
        compose.onNodeWithText("250.0 TJS").assertExists()
        compose.onNodeWithText("Seller: Trader").assertExists()
        compose.onNodeWithText("Bikes").assertExists()
    }

    @Test
    fun messageSellerOpensAChatWithTheSellerButNotOnOwnListings() {
        // Owner posts, then Customer opens the listing and taps Contact seller, which must hand
        // Owner's id to the callback.
        val seller = runBlocking { home.signUp("Owner") }
        val sofa = listing("$tag Sofa")
        runBlocking { home.signUp("Customer") }
        var chatWith: String? = null
        val vm = detailViewModel(sofa.id)
        compose.setContent { ListingDetailScreen(onBack = {}, onMessageSeller = { chatWith = it }, viewModel = vm) }
        compose.until { vm.uiState.value.listing != null }
        compose.onNodeWithText("Contact seller").performClick()
        assertEquals(seller.id, chatWith)

        // Signed back in as the seller, a fresh detail view model must flag the listing as the
        // user's own once loaded.
        runBlocking { home.signIn(seller) }
        assertTrue(detailViewModel(sofa.id).let { mine -> awaitValue { mine.uiState.value.listing } }.isMine)
    }

    @Test
    fun invalidPriceFailedUploadAndMissingListingAreErrors() {
        runBlocking { home.signUp("Careless") }
        val vm = createViewModel()
        vm.onTitleChange("$tag Chair")
        // A price of 0 is refused at once with a validation error and nothing is sent.
        vm.onPriceChange("0")
        vm.publish()
        assertEquals("Invalid input", vm.uiState.value.errorMessage)

        // The price is now valid, but the photo points at a file that does not exist, so the
        // upload must fail.
        vm.onPriceChange("10")
        vm.onPhotoPicked(Uri.fromFile(File(context.cacheDir, "missing.jpg")))
        vm.publish()
        // Waits until an error is shown and publishing has stopped.
        awaitValue { vm.uiState.value.errorMessage?.takeIf { !vm.uiState.value.isPublishing } }
        // No listing may be stored when its photo upload fails.
        assertTrue((runBlocking { repository.getMyListings() } as AppResult.Success).data.isEmpty())

        // An unknown id must end in the not-found message with no listing and loading finished.
        val missing = detailViewModel("no-such-listing")
        assertEquals("Listing not found", awaitValue { missing.uiState.value.errorMessage })
        assertNull(missing.uiState.value.listing)
        assertFalse(missing.uiState.value.isLoading)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Runs once before any test of the class; the backend keeps data between tests, which
            // is why titles carry a tag.
            TestBackend.start()
        }
    }
}
