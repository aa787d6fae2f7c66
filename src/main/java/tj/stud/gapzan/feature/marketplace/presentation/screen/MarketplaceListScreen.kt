package tj.stud.gapzan.feature.marketplace.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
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
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.marketplace.R
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MarketplaceListScreen(
    onBack: () -> Unit,
    onNavigateToCreate: () -> Unit,
    onNavigateToDetail: (String) -> Unit,
    viewModel: MarketplaceListViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, this collects once for the screen's lifetime and keeps the first callbacks it
    // captured.
    LaunchedEffect(Unit) {
        viewModel.events.collect(marketplaceListEventCollector(onNavigateToCreate, onNavigateToDetail))
    }

    Scaffold(
        topBar = { TopAppBar(title = { marketplaceListTitle() }, navigationIcon = { topAppBarNavigationIcon(onBack) }) },
        floatingActionButton = { FloatingActionButton(onClick = viewModel::onCreateClick, content = { fabContent() }) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            GapZanTextField(uiState.query, viewModel::onQueryChange, stringResource(R.string.marketplace_search_hint), Modifier.fillMaxWidth())

            // The tab row shows only while the query has fewer than 2 characters, so an empty or
            // one-character query still shows it.
            if (uiState.query.length < 2) {
                // The selected index is the enum ordinal, so the tabs must be emitted in the
                // enum's declaration order.
                TabRow(selectedTabIndex = uiState.tab.ordinal) { marketplaceTabs(viewModel, uiState) }
            }

            // Loading and searching take priority, so the empty message never shows while a
            // request is in flight.
            if (uiState.isLoading || uiState.isSearching) {
                CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
            } else if (uiState.displayed.isEmpty()) {
                Text(stringResource(R.string.marketplace_empty), color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 16.dp))
            } else {
                LazyColumn(modifier = Modifier.padding(top = 8.dp)) {
                    // Keys must be unique within displayed, because LazyColumn rejects duplicate
                    // keys. Keying by id keeps each row's state with its listing when the list
                    // changes.
                    items(uiState.displayed, key = { it.id }) { listing -> listingItem(listing, viewModel) }
                }
            }
        }
    }
}
