/*
 * Shows the groups screen driven by GroupsListViewModel. The state flow supplies the query, the
 * loading flag, an error and three lists, and a LaunchedEffect turns one-off view-model events
 * into the navigation callbacks. The search field and the add button report to the view model,
 * which decides where to go by emitting NavigateToCreate or NavigateToDetail. Below the field come
 * any error, then a spinner, an empty text or a lazy list. A trimmed query of two or more
 * characters lists only searchResults; otherwise the user's groups and discover groups appear in
 * two headed sections.
 */
package tj.stud.gapzan.feature.groups.presentation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.groups.R
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupsListEvent
import tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupsListViewModel

/**
 * The user's groups and public groups to discover, or only search results once the trimmed query
 * has two or more characters; navigation is driven by view-model events.
 */
@Composable
fun GroupsListScreen(
    onOpenSearch: () -> Unit,
    onCreateGroup: () -> Unit,
    onOpenGroup: (String) -> Unit,
    vm: GroupsListViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest state.
    val state by vm.uiState.collectAsStateWithLifecycle()

    // Keyed on vm, so one collector runs per view-model instance and is cancelled when the screen
    // leaves composition.
    LaunchedEffect(vm) {
        vm.events.collect { event ->
            when (event) {
                GroupsListEvent.NavigateToCreate -> onCreateGroup()
                is GroupsListEvent.NavigateToDetail -> onOpenGroup(event.groupId)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.groups_title)) },
                navigationIcon = {
                    IconButton(onClick = onOpenSearch) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.groups_back))
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = vm::onCreateClick) {
                // The add button does not navigate directly. The view model answers with
                // NavigateToCreate, which the effect above routes to onCreateGroup.
                Icon(Icons.Default.Add, stringResource(R.string.groups_create))
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
        ) {
            GapZanTextField(
                value = state.query,
                onValueChange = vm::onQueryChange,
                placeholder = stringResource(R.string.groups_search_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            // The error text sits above whatever the body shows below it, including the spinner.
            state.errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }

            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
                // return@Column ends the Column content early, so nothing below is drawn while
                // loading. The field and the error above stay visible.
                return@Column
            }
            // Same threshold as the view model's search.
            val searching = state.query.trim().length >= 2
            // Example: ' a ' trims to 'a' (length 1), so both sections are used, while 'ab'
            // switches to search results. An empty result list then shows the empty text even if
            // the user has groups.
            val empty = if (searching) state.searchResults.isEmpty()
            else state.myGroups.isEmpty() && state.discoverGroups.isEmpty()
            // In section mode the empty text appears only when both lists are empty. One non-empty
            // list is enough to draw the LazyColumn.
            if (empty) {
                Text(stringResource(R.string.groups_empty), modifier = Modifier.padding(top = 16.dp))
                return@Column
            }
            LazyColumn(modifier = Modifier.padding(top = 8.dp)) {
                if (searching) {
                    // Search results use the bare id as key. Keys must be unique within one
                    // LazyColumn, so a duplicate id here makes Compose throw.
                    items(state.searchResults, key = { it.id }) { group ->
                        GroupListItem(group = group, onClick = { vm.onGroupClick(group.id) })
                    }
                } else {
                    // A public group the user belongs to is in both sections, so keys carry a
                    // section prefix.
                    if (state.myGroups.isNotEmpty()) {
                        // Section headers are unkeyed items, and each appears only when its list
                        // has entries.
                        item { Text(stringResource(R.string.groups_my), style = MaterialTheme.typography.titleSmall) }
                        // Example: group 'g1' present in both lists gets the keys 'm-g1' and
                        // 'd-g1', which keeps them distinct.
                        items(state.myGroups, key = { "m-${it.id}" }) { group ->
                            GroupListItem(group = group, onClick = { vm.onGroupClick(group.id) })
                        }
                    }
                    if (state.discoverGroups.isNotEmpty()) {
                        item { Text(stringResource(R.string.groups_discover), style = MaterialTheme.typography.titleSmall) }
                        items(state.discoverGroups, key = { "d-${it.id}" }) { group ->
                            GroupListItem(group = group, onClick = { vm.onGroupClick(group.id) })
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds one clickable row: a 48 dp cropped circular photo, a 12 dp gap, then the name and a
 * member-count line formatted from groups_members with memberCount as its argument.
 */
@Composable
private fun GroupListItem(group: Group, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No placeholder or fallback is set here, so the circle has no image until the photo
        // loads.
        AsyncImage(
            model = group.photoUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(48.dp).clip(CircleShape),
        )
        Spacer(Modifier.width(12.dp))
        Column {
            Text(group.name, style = MaterialTheme.typography.titleMedium)
            Text(
                text = stringResource(R.string.groups_members, group.memberCount),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
