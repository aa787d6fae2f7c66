/*
 * Shows one university from UniversityDetailViewModel in one of three states: a spinner while
 * loading, a message when no university is present, or a scrolling column with logo, name, city,
 * description and faculties. The add-faculty button only notifies the view model. The university
 * id comes back in a NavigateCreateFaculty event and is handed to onCreateFaculty, so the screen
 * never reads the id itself.
 */
package tj.stud.gapzan.feature.university.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.university.R
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityDetailEvent
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityDetailViewModel

/**
 * One university with its faculties and a button to add a faculty.
 */
@Composable
fun UniversityDetailScreen(
    onBack: () -> Unit,
    onCreateFaculty: (String) -> Unit,
    viewModel: UniversityDetailViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Copied to a local val so that the null check below smart-casts it for the rest of the
    // content.
    val university = state.university

    // Keyed on the view model, so one collector runs for each instance.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is UniversityDetailEvent.NavigateCreateFaculty -> onCreateFaculty(event.universityId)
            }
        }
    }

    // The top bar falls back to the generic title while no university is loaded.
    Scaffold(
        topBar = {
            GapZanTopBar(
                title = university?.name ?: stringResource(R.string.university_title),
                onBack = onBack,
            )
        },
    ) { padding ->
        if (state.isLoading) {
            // return@Scaffold ends the content lambda early, so only the spinner is drawn.
            CircularProgressIndicator(Modifier.padding(padding).padding(24.dp))
            return@Scaffold
        }
        if (university == null) {
            // A non-null errorMessage is shown in place of the not-found text.
            Text(
                text = state.errorMessage ?: stringResource(R.string.university_not_found),
                modifier = Modifier.padding(padding).padding(24.dp),
            )
            return@Scaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            AsyncImage(
                model = university.logoUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(96.dp).clip(CircleShape),
            )
            Spacer(Modifier.height(16.dp))
            Text(university.name, style = MaterialTheme.typography.headlineSmall)
            // A blank city or description hides its line rather than leaving an empty gap.
            if (university.city.isNotBlank()) {
                Text(
                    university.city,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            if (university.description.isNotBlank()) {
                Text(university.description, modifier = Modifier.padding(top = 12.dp))
            }
            Spacer(Modifier.height(24.dp))
            Text(stringResource(R.string.university_faculties), style = MaterialTheme.typography.titleMedium)
            // errorMessage also fills the empty faculty list, so here it appears only when there
            // are no faculties. When faculties are present, the message is not drawn at all.
            if (state.faculties.isEmpty()) {
                Text(
                    state.errorMessage ?: stringResource(R.string.university_no_faculties),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
            // Faculties are composed all at once inside the scrolling column, not lazily, so every
            // one is laid out however long the list is.
            state.faculties.forEach { faculty ->
                Column(modifier = Modifier.padding(top = 8.dp)) {
                    Text(faculty.name, style = MaterialTheme.typography.bodyLarge)
                    if (faculty.description.isNotBlank()) {
                        Text(
                            faculty.description,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
            // The click only reaches onAddFacultyClick. Navigation happens only if the view model
            // then sends NavigateCreateFaculty.
            GapZanSecondaryButton(
                text = stringResource(R.string.university_add_faculty),
                onClick = { viewModel.onAddFacultyClick() },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
