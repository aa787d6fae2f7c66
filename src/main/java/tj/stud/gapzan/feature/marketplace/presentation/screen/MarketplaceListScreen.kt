/*
 * Shows the marketplace screen, with a search field, tabs and a list of listings, all drawn from
 * the view model's UI state. User actions such as typing, switching tabs, tapping a listing or
 * tapping the add button are passed to the view model. Navigation happens only when the view model
 * emits a one-shot event, which the collector hands to the navigation callbacks given by the
 * caller.
 */
package tj.stud.gapzan.feature.marketplace.presentation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.marketplace.R
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListEvent
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListUiState
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListViewModel
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceTab

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MarketplaceListScreen(
    onBack: () -> Unit,
    onNavigateToCreate: () -> Unit,
    onNavigateToDetail: (String) -> Unit,
    viewModel: MarketplaceListViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below started, so no state is read while the screen
    // is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so event collection starts once when the screen enters composition and is
    // cancelled when it leaves. It is not restarted on recomposition.
    LaunchedEffect(Unit) {
        viewModel.events.collect(marketplaceListEventCollector(onNavigateToCreate, onNavigateToDetail))
    }

    // The add button reports the click to the view model instead of navigating directly.
    // Navigation to the create screen happens only through the NavigateToCreate event.
    Scaffold(
        topBar = { TopAppBar(title = { marketplaceListTitle() }, navigationIcon = { topAppBarNavigationIcon(onBack) }) },
        floatingActionButton = { FloatingActionButton(onClick = viewModel::onCreateClick, content = { fabContent() }) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            GapZanTextField(uiState.query, viewModel::onQueryChange, stringResource(R.string.marketplace_search_hint), Modifier.fillMaxWidth())

            // Tabs appear only for short queries. An empty query or "a" shows them, while "ab"
            // hides them.
            if (uiState.query.length < 2) {
                // The selected index comes from the tab's ordinal, which matches because
                // marketplaceTabs adds tabs in entries order.
                TabRow(selectedTabIndex = uiState.tab.ordinal) { marketplaceTabs(viewModel, uiState) }
            }

            // Either flag shows the spinner ahead of any content. The empty message appears only
            // when neither is set.
            if (uiState.isLoading || uiState.isSearching) {
                CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
            } else if (uiState.displayed.isEmpty()) {
                Text(stringResource(R.string.marketplace_empty), color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 16.dp))
            } else {
                LazyColumn(modifier = Modifier.padding(top = 8.dp)) {
                    // Keying by id keeps each row tied to its listing when the list changes. Ids
                    // must be unique within displayed, because LazyColumn rejects duplicate keys.
                    items(uiState.displayed, key = { it.id }) { listing -> listingItem(listing, viewModel) }
                }
            }
        }
    }
}

/**
 * Turns each event into exactly one callback call. The when has no else branch.
 */
private fun marketplaceListEventCollector(
    onNavigateToCreate: () -> Unit,
    onNavigateToDetail: (String) -> Unit,
) = FlowCollector<MarketplaceListEvent> { event ->
    when (event) {
        is MarketplaceListEvent.NavigateToCreate -> onNavigateToCreate()
        is MarketplaceListEvent.NavigateToDetail -> onNavigateToDetail(event.listingId)
    }
}

@Composable
private fun marketplaceListTitle() = Text(stringResource(R.string.marketplace_title))

@Composable
private fun topAppBarNavigationIcon(onBack: () -> Unit) = IconButton(onClick = onBack) {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.marketplace_back))
}

@Composable
private fun fabContent() = Icon(Icons.Default.Add, contentDescription = stringResource(R.string.marketplace_create))

/**
 * Adds one Tab per MarketplaceTab entry. MY gets the "my" label, and every other entry gets the
 * discover label.
 */
@Composable
private fun marketplaceTabs(viewModel: MarketplaceListViewModel, uiState: MarketplaceListUiState) =
    MarketplaceTab.entries.forEach { tab ->
        Tab(
            selected = uiState.tab == tab,
            onClick = { viewModel.onTabChange(tab) },
            text = { Text(stringResource(if (tab == MarketplaceTab.MY) R.string.marketplace_my else R.string.marketplace_discover)) },
        )
    }

/**
 * A tap sends the listing id to the view model instead of calling onNavigateToDetail, so opening
 * the detail screen depends on the event the view model emits.
 */
@Composable
private fun listingItem(listing: Listing, viewModel: MarketplaceListViewModel) = Column(
    modifier = Modifier.fillMaxWidth().clickable { viewModel.onListingClick(listing.id) }.padding(vertical = 10.dp),
) {
    Text(listing.title, style = MaterialTheme.typography.titleMedium)
    // Price and currency are passed in that order, so they must match the placeholders of
    // marketplace_price.
    Text(
        stringResource(R.string.marketplace_price, listing.price, listing.currency),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.primary,
    )
}
