/*
 * Lists universities from UniversityListViewModel with a search field, an error line and a list.
 * The list is replaced by a spinner while loading, or by an empty-state text when there are no
 * items. Row taps, the add button and "studied here" taps all go to the view model. Navigation
 * follows only from its events, NavigateCreate and NavigateDetail, which the collector maps to the
 * caller's callbacks.
 */
package tj.stud.gapzan.feature.university.presentation.screen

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
import androidx.compose.material3.TextButton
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
import tj.stud.gapzan.feature.university.R
import tj.stud.gapzan.feature.university.domain.model.University
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityListEvent
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityListViewModel

/**
 * The university catalogue with a name search; each row opens the detail screen and can mark
 * "I studied here". Navigation is driven by view-model events.
 */
@Composable
fun UniversityListScreen(
    onBack: () -> Unit,
    onCreateUniversity: () -> Unit,
    onUniversityClick: (String) -> Unit,
    viewModel: UniversityListViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the view model, so one collector lives per instance. NavigateCreate is matched as a
    // single object, while NavigateDetail is matched by type so its id can be read.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                UniversityListEvent.NavigateCreate -> onCreateUniversity()
                is UniversityListEvent.NavigateDetail -> onUniversityClick(event.id)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.university_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back arrow is auto-mirrored, so it points the other way in
                        // right-to-left layouts.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.university_back))
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { viewModel.onCreateClick() }) {
                // A tap goes through onCreateClick, and the screen reaches onCreateUniversity only
                // when the event comes back.
                Icon(Icons.Default.Add, stringResource(R.string.university_create))
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
        ) {
            // Each keystroke goes to onQueryChange. The list shown is whatever items the view
            // model puts in state, so the search happens there.
            GapZanTextField(
                value = state.query,
                onValueChange = viewModel::onQueryChange,
                placeholder = stringResource(R.string.university_search),
                modifier = Modifier.fillMaxWidth(),
            )
            // The error line sits above the when below and is drawn in every state, so with no
            // items it appears together with the empty text.
            state.errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
            when {
                // Order matters: loading wins, then an empty list. For example, isLoading true
                // with items present still shows the spinner in place of the list.
                state.isLoading -> CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
                state.items.isEmpty() -> Text(
                    stringResource(R.string.university_empty),
                    modifier = Modifier.padding(top = 16.dp),
                )
                else -> LazyColumn(modifier = Modifier.padding(top = 8.dp)) {
                    // Keyed by id so each row keeps its identity when the search changes the list.
                    // Ids must be unique.
                    items(state.items, key = { it.id }) { university ->
                        UniversityListItem(
                            university = university,
                            // One mark runs at a time, so every button waits while any is pending.
                            markEnabled = state.markingUniversityId == null,
                            onClick = { viewModel.onItemClick(university.id) },
                            onStudiedHere = { viewModel.onStudiedHereClick(university.id) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * One catalogue row: tapping the whole row opens the detail, and the trailing part either confirms
 * the user studied there or offers to mark it.
 */
@Composable
private fun UniversityListItem(
    university: University,
    markEnabled: Boolean,
    onClick: () -> Unit,
    onStudiedHere: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            model = university.logoUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(48.dp).clip(CircleShape),
        )
        Spacer(Modifier.width(12.dp))
        // Weight 1 gives the texts the free width, pushing the trailing label or button to the
        // end.
        Column(modifier = Modifier.weight(1f)) {
            Text(university.name, style = MaterialTheme.typography.titleMedium)
            // A blank city is left out instead of drawing an empty line.
            if (university.city.isNotBlank()) {
                Text(
                    university.city,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Once studiedByMe is true the button gives way to a plain label, so this row offers no
        // way to undo the mark.
        if (university.studiedByMe) {
            Text(
                stringResource(R.string.university_studied_here_done),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
            )
        } else {
            TextButton(onClick = onStudiedHere, enabled = markEnabled) {
                Text(stringResource(R.string.university_studied_here))
            }
        }
    }
}
