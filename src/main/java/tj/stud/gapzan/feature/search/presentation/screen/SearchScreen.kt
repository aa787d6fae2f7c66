/*
 * Renders the search screen as one scrolling list driven by the SearchViewModel's UI state. The
 * query decides the mode: under two trimmed characters it shows tabs with either an interests grid
 * or shortcut tiles, otherwise it shows people and group results or a no-results placeholder.
 * Query edits and tab picks go back to the view model, while clicks on results, shortcuts and
 * interests go to the caller's callbacks. A local nullable section name controls a coming-soon
 * dialog that shortcuts can open.
 */
package tj.stud.gapzan.feature.search.presentation.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.feature.search.R
import tj.stud.gapzan.feature.search.domain.model.SearchResultItem
import tj.stud.gapzan.feature.search.domain.model.SearchResultType
import tj.stud.gapzan.feature.search.presentation.components.SearchComingSoonDialog
import tj.stud.gapzan.feature.search.presentation.components.SearchTypeLabels
import tj.stud.gapzan.feature.search.presentation.components.rememberSearchShortcuts
import tj.stud.gapzan.feature.search.presentation.viewmodel.SearchTab
import tj.stud.gapzan.feature.search.presentation.viewmodel.SearchViewModel

@Composable
fun SearchScreen(
    onUserClick: (String) -> Unit,
    onMessageClick: (String) -> Unit = {},
    onDiscoverItemClick: (SearchResultItem) -> Unit = {},
    onGroupsClick: () -> Unit = {},
    onUniversityClick: () -> Unit = {},
    onInterestClick: (String) -> Unit = {},
    viewModel: SearchViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so the screen shows the last state
    // it received.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Holds the section whose coming-soon dialog is open, and null when no dialog is shown. It
    // uses remember, not rememberSaveable, so it resets on configuration change.
    var comingSoonSection by remember { mutableStateOf<String?>(null) }

    // For example, " a " trims to "a", which has length 1, so discover mode stays on. "ab" has
    // length 2 and switches to results mode.
    val showDiscover = uiState.query.trim().length < 2
    // Only users and GROUP items count, because groups are the only discover type rendered below.
    // Results made up only of other types still lead to the empty placeholder.
    val hasVisibleResults = uiState.users.isNotEmpty() ||
        uiState.discoverItems.any {
            it.type == SearchResultType.GROUP
        }
    // Requiring isSearching to be false keeps the placeholder hidden while a search is still
    // running.
    val showEmpty = !showDiscover && !uiState.isSearching && !hasVisibleResults

    // Labels are resolved from string resources on each composition. The shortcuts and the
    // discover section titles share them.
    val typeLabels = SearchTypeLabels(
        groups = stringResource(R.string.search_groups),
        pages = stringResource(R.string.search_pages),
        marketplace = stringResource(R.string.search_marketplace),
        jobs = stringResource(R.string.search_jobs),
        events = stringResource(R.string.search_events),
        business = stringResource(R.string.search_business),
        ads = stringResource(R.string.search_ads),
        university = stringResource(R.string.search_university),
    )

    // The last lambda stores a section name in comingSoonSection, which makes the dialog below
    // appear.
    val shortcuts = rememberSearchShortcuts(
        typeLabels.groups,
        typeLabels.pages,
        typeLabels.marketplace,
        typeLabels.jobs,
        typeLabels.events,
        typeLabels.business,
        typeLabels.ads,
        typeLabels.university,
        stringResource(R.string.search_ai),
        onGroupsClick,
        onUniversityClick,
        { comingSoonSection = it },
    )

    // This is recomputed only when discoverItems changes. It yields at most one pair, GROUP to its
    // items, and an empty list when there are no groups.
    val discoverSections = remember(uiState.discoverItems) {
        val groups = uiState.discoverItems.filter { it.type == SearchResultType.GROUP }
        buildList {
            if (groups.isNotEmpty()) add(SearchResultType.GROUP to groups)
        }
    }

    val ratingTemplate = stringResource(R.string.search_rating)

    // The !! below is needed because comingSoonSection is a delegated local, which Kotlin cannot
    // smart-cast. Its safety rests on this null check.
    if (comingSoonSection != null) {
        SearchComingSoonDialog(
            section = comingSoonSection!!,
            onDismiss = { comingSoonSection = null },
        )
    }

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
        ) {
            item { SearchHeader() }
            item {
                SearchInputField(
                    query = uiState.query,
                    onQueryChange = viewModel::onQueryChange,
                    onClear = { viewModel.onQueryChange("") },
                )
            }
            item { ContextualHint(selectedTab = uiState.selectedTab) }

            // The tab row appears only in discover mode. The selected tab still drives the hint
            // above in results mode.
            if (showDiscover) {
                item { SearchTabRow(selectedTab = uiState.selectedTab, onTabSelected = viewModel::onTabSelected) }
            }

            when {
                // Branch order matters here. The interests tab wins over shortcuts, and showEmpty
                // is reached only when discover mode is off.
                showDiscover && uiState.selectedTab == SearchTab.INTERESTS ->
                    item {
                        InterestsGrid(
                            interests = uiState.interests,
                            isLoading = uiState.isLoadingInterests,
                            onInterestClick = onInterestClick,
                        )
                    }

                showDiscover -> {
                    item { Spacer(modifier = Modifier.height(16.dp)) }
                    item { SearchShortcutsHeader() }
                    item { SearchShortcutsGrid(shortcuts = shortcuts) }
                }

                showEmpty ->
                    item { NoResultsPlaceholder() }

                else -> {
                    if (uiState.users.isNotEmpty()) {
                        item { SearchSectionTitle(stringResource(R.string.search_people)) }
                        item {
                            SearchUsersSection(
                                users = uiState.users,
                                ratingTemplate = ratingTemplate,
                                onUserClick = onUserClick,
                                onMessageClick = onMessageClick,
                            )
                        }
                    }

                    // Each pair adds two list items, a title and its section, in the order the
                    // pairs were built.
                    discoverSections.forEach { (type, items) ->
                        item { SearchSectionTitle(typeLabels.sectionTitle(type)) }
                        item {
                            SearchDiscoverSection(
                                type = type,
                                items = items,
                                typeLabels = typeLabels,
                                onItemClick = onDiscoverItemClick,
                            )
                        }
                    }
                }
            }

            // An error appears below whichever mode's content is shown, including discover mode.
            uiState.errorMessage?.let { errorMessage ->
                item {
                    Text(
                        text = errorMessage,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                }
            }

            // This stays the last item, so it always ends the list after any error text.
            item { SearchBottomSpacer() }
        }
    }
}
