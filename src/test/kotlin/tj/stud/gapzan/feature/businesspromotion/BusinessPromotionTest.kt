/*
 * Drives the business promotion list, create and detail flows end to end under Robolectric,
 * pairing Compose screens with the view models behind them. Each test signs users up through
 * HomeWiring, seeds promotions straight through the repository, then renders a screen and checks
 * both the visible text and the view model's uiState. The repository shares HomeWiring's
 * firestore, session and users, so whoever signed up last is the user that creates and owns
 * promotions; tests rely on that order of sign-ups. The backend is started once for the class and
 * keeps data between tests, so titles carry a per-instance tag and "mine" checks rely on a freshly
 * signed-up user.
 */
package tj.stud.gapzan.feature.businesspromotion

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.SavedStateHandle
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
import tj.stud.gapzan.feature.businesspromotion.data.remote.PromotionFirestoreDataSource
import tj.stud.gapzan.feature.businesspromotion.data.repository.BusinessPromotionRepositoryImpl
import tj.stud.gapzan.feature.businesspromotion.domain.model.BusinessPromotion
import tj.stud.gapzan.feature.businesspromotion.domain.model.CreateBusinessPromotionRequest
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.CreatePromotionUseCase
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetDiscoverPromotionsUseCase
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetMyPromotionsUseCase
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetPromotionUseCase
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.SearchPromotionsUseCase
import tj.stud.gapzan.feature.businesspromotion.presentation.screen.CreatePromotionScreen
import tj.stud.gapzan.feature.businesspromotion.presentation.screen.PromotionDetailScreen
import tj.stud.gapzan.feature.businesspromotion.presentation.screen.PromotionListScreen
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.CreatePromotionViewModel
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionDetailViewModel
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionListViewModel
import tj.stud.gapzan.feature.socialfeed.HomeWiring
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitValue
import tj.stud.gapzan.testing.until

/** The business promotion jobs (B1-B3) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BusinessPromotionTest {
    /**
     * Compose allows setContent only once per test, which is why the last test drives the create
     * view model without any screen and renders only the detail screen.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * JUnit builds a new instance for each test, so every test gets its own wiring, and close()
     * below releases it afterwards.
     */
    private val home = HomeWiring(RuntimeEnvironment.getApplication())
    /**
     * Uses the same session and users as home, so switching users with home.signUp or home.signIn
     * also changes who the repository creates promotions for and whose promotions getMine returns.
     */
    private val repository = BusinessPromotionRepositoryImpl(
        PromotionFirestoreDataSource(home.firestore, AuthUserContext(home.session, home.users)),
        DefaultDispatcherProvider(),
    )

    /** Titles start with a fresh tag, since the backend keeps the promotions of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    /**
     * Runs after each test so the wiring of one test does not outlive it.
     */
    @After
    fun close() = home.close()

    /**
     * Creates a promotion as the current user and unwraps it; an error result fails the cast with
     * a ClassCastException, stopping the test at that point.
     */
    private fun promotion(title: String): BusinessPromotion = runBlocking {
        // The 500.0 and "TJS" arguments are what the detail test expects to see rendered as
        // "Budget: 500.0 TJS".
        val request = CreateBusinessPromotionRequest(title, "Fresh bread", "Nonvoi", 500.0, "TJS", "Food")
        (repository.create(request) as AppResult.Success).data
    }

    /**
     * Blocks the test thread for the current user's promotions; an error result fails the cast.
     */
    private fun myPromotions() = (runBlocking { repository.getMine() } as AppResult.Success).data

    /**
     * Passes the id as the promotionId entry of the SavedStateHandle, the key this view model is
     * expected to read it from.
     */
    private fun detailViewModel(id: String) =
        PromotionDetailViewModel(SavedStateHandle(mapOf("promotionId" to id)), GetPromotionUseCase(repository))

    @Test
    fun listShowsAllAndMyPromotionsAndSearchesByTitlePrefix() {
        // Baker creates one promotion; Florist then signs up and becomes the current user, so only
        // the Roses promotion counts as mine.
        runBlocking { home.signUp("Baker") }
        val bread = promotion("$tag Bread week")
        runBlocking { home.signUp("Florist") }
        val mine = promotion("$tag Roses")
        val vm = PromotionListViewModel(
            GetDiscoverPromotionsUseCase(repository), GetMyPromotionsUseCase(repository), SearchPromotionsUseCase(repository),
        )
        var opened: String? = null
        compose.setContent { PromotionListScreen(onBack = {}, onCreate = {}, onDetail = { opened = it }, viewModel = vm) }
        // Content can only be asserted once the initial load has finished.
        compose.until { !vm.uiState.value.isLoading }
        compose.onNodeWithText("$tag Bread week").assertExists()

        // The Mine tab must narrow displayed to exactly Florist's promotion, even though Baker's
        // is also stored.
        compose.onNodeWithText("Mine").performClick()
        compose.onNodeWithText("$tag Roses").assertExists()
        assertEquals(listOf(mine.id), vm.uiState.value.displayed.map { it.id })

        // Upper-casing the tag and adding "BR" checks that search ignores case and matches a title
        // prefix: for tag "t1a2b3c4" the query "T1A2B3C4 BR" should find "t1a2b3c4 Bread week" but
        // not "t1a2b3c4 Roses".
        compose.onNode(hasSetTextAction()).performTextInput("${tag.uppercase()} BR")
        // Search results arrive asynchronously, so the test waits for them before comparing ids.
        compose.until { vm.uiState.value.searchResults.isNotEmpty() }
        assertEquals(listOf(bread.id), vm.uiState.value.searchResults.map { it.id })
        // Tapping a result must report its id through onDetail.
        compose.onNodeWithText("$tag Bread week").performClick()
        compose.until { opened == bread.id }
    }

    @Test
    fun createdPromotionIsStoredWithItsBudgetInSomoni() {
        // Merchant is a fresh user, so the single stored promotion below can only be the one
        // created here.
        val owner = runBlocking { home.signUp("Merchant") }
        val vm = CreatePromotionViewModel(CreatePromotionUseCase(repository))
        var created = false
        compose.setContent { CreatePromotionScreen(onCreated = { created = true }, onBack = {}, viewModel = vm) }
        // Text fields are addressed by position: title, business name, then budget.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("$tag Opening")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Choyxona")
        // The budget is typed with a comma decimal separator, and the assertion below expects it
        // to be stored as 12.5.
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("12,5")
        compose.onNodeWithText("Publish").performClick()
        compose.until { created }

        // single() fails if publishing stored nothing or stored more than one promotion.
        val stored = myPromotions().single()
        assertEquals("$tag Opening", stored.title)
        assertEquals("Choyxona", stored.businessName)
        assertEquals(12.5, stored.budget, 0.0)
        // No currency is entered on the screen, yet TJS is expected.
        assertEquals("TJS", stored.currency)
        assertEquals(owner.id, stored.ownerId)
        assertEquals("Merchant", stored.ownerName)
    }

    @Test
    fun detailShowsThePromotionAndContactOpensAChatWithTheOwner() {
        // Grocer owns the deal, and Shopper then views it, so Contact must pass Grocer's id.
        val owner = runBlocking { home.signUp("Grocer") }
        val deal = promotion("$tag Deal")
        runBlocking { home.signUp("Shopper") }
        var chatWith: String? = null
        val vm = detailViewModel(deal.id)
        compose.setContent { PromotionDetailScreen(onBack = {}, onContact = { chatWith = it }, viewModel = vm) }
        compose.until { vm.uiState.value.item != null }
        // The 500.0 budget from promotion() is rendered as a Double followed by the currency.
        compose.onNodeWithText("Budget: 500.0 TJS").assertExists()
        compose.onNodeWithText("By Grocer").assertExists()
        compose.onNodeWithText("Contact").performClick()
        assertEquals(owner.id, chatWith)

        // A fresh view model loads the promotion again as the owner, and isMine must then be true.
        runBlocking { home.signIn(owner) }
        assertTrue(detailViewModel(deal.id).let { mine -> awaitValue { mine.uiState.value.item } }.isMine)
    }

    @Test
    fun blankBusinessNameIsRefusedUnreadableBudgetIsZeroAndMissingPromotionIsNotFound() {
        // Only a title is set here, so publish must neither stay publishing nor store anything.
        runBlocking { home.signUp("Newcomer") }
        val vm = CreatePromotionViewModel(CreatePromotionUseCase(repository))
        vm.onTitleChange("$tag Sale")
        vm.publish()
        assertFalse(vm.uiState.value.isPublishing)
        assertTrue(myPromotions().isEmpty())

        // With a business name present, an unreadable budget is not refused: the promotion is
        // stored with budget 0.0.
        vm.onBusinessChange("Kiosk")
        vm.onBudgetChange("a lot")
        vm.publish()
        // Publishing runs asynchronously, so the test waits until exactly one promotion exists.
        awaitValue { myPromotions().singleOrNull() }
        assertEquals(0.0, myPromotions().single().budget, 0.0)

        // This is the test's only setContent call, showing the not-found state for an unknown id.
        val missing = detailViewModel("no-such-promotion")
        compose.setContent { PromotionDetailScreen(onBack = {}, onContact = {}, viewModel = missing) }
        compose.until { !missing.uiState.value.isLoading }
        compose.onNodeWithText("Promotion not found").assertExists()
    }

    /**
     * Started once before any test in the class; all tests share this backend and its data.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
