/*
 * Shows a searchable list of pages, rendering the view model's UI state and sending query edits,
 * row clicks and FAB taps back to it. The view model answers with one-off PagesListEvent values,
 * which the collector below turns into the onNavigateToCreate or onNavigateToDetail callbacks.
 * While loading, a spinner takes the list's place. Otherwise the query length decides between
 * grouped sections and flat search results.
 */
package tj.stud.gapzan.feature.pages.presentation.screen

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
import tj.stud.gapzan.feature.pages.R
import tj.stud.gapzan.feature.pages.presentation.viewmodel.PagesListEvent
import tj.stud.gapzan.feature.pages.presentation.viewmodel.PagesListViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PagesListScreen(
    onBack: () -> Unit,
    onNavigateToCreate: () -> Unit,
    onNavigateToDetail: (String) -> Unit,
    viewModel: PagesListViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below started, so the screen picks up the latest
    // state when it becomes visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves. Taps therefore reach navigation only through events the view model
    // emits.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                PagesListEvent.NavigateToCreate -> onNavigateToCreate()
                is PagesListEvent.NavigateToDetail -> onNavigateToDetail(event.pageId)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.pages_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = viewModel::onCreateClick) {
                Icon(Icons.Default.Add, stringResource(R.string.pages_create_fab))
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
        ) {
            // The field shows state.query, so typed text appears only after onQueryChange updates
            // the view model's state.
            GapZanTextField(
                value = state.query,
                onValueChange = viewModel::onQueryChange,
                placeholder = stringResource(R.string.pages_search_hint),
                modifier = Modifier.fillMaxWidth(),
            )

            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
            } else {
                // Two characters is the switch point. With query "a" (length 1), the list is
                // discoverPages under the grouped sections. With "ab", it is searchResults alone,
                // and every section header is hidden.
                val list = if (state.query.length >= 2) state.searchResults else state.discoverPages
                LazyColumn(modifier = Modifier.padding(top = 8.dp)) {
                    // My pages
                    if (state.query.length < 2 && state.myPages.isNotEmpty()) {
                        item { Text("Ваши страницы", style = MaterialTheme.typography.titleSmall) }
                        // The "m-" and "f-" prefixes keep keys unique when the same page is in my
                        // pages, followed pages and discover at once, which LazyColumn requires.
                        items(state.myPages, key = { "m-${it.id}" }) { page ->
                            PageListItem(page = page, onClick = { viewModel.onPageClick(page.id) })
                        }
                    }
                    // Following pages
                    if (state.query.length < 2 && state.followingPages.isNotEmpty()) {
                        item { Text("Подписки", style = MaterialTheme.typography.titleSmall) }
                        items(state.followingPages, key = { "f-${it.id}" }) { page ->
                            PageListItem(page = page, onClick = { viewModel.onPageClick(page.id) })
                        }
                    }
                    // Discover / search
                    if (state.query.length < 2) {
                        item { Text("Вы можете понравиться", style = MaterialTheme.typography.titleSmall) }
                    }
                    // One items call serves both modes, so search results and discover pages share
                    // the row layout and click handling. An empty list adds no rows, leaving only
                    // any headers above it.
                    items(list, key = { it.id }) { page ->
                        PageListItem(page = page, onClick = { viewModel.onPageClick(page.id) })
                    }
                }
            }
        }
    }
}
