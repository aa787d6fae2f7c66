/*
 * Edits a faculty form whose values live entirely in CreateFacultyViewModel. The two fields show
 * uiState and send each change back, the button calls save, and a Created event from the view
 * model triggers onSuccess. The screen keeps no state of its own.
 */
package tj.stud.gapzan.feature.university.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.university.R
import tj.stud.gapzan.feature.university.presentation.viewmodel.CreateFacultyEvent
import tj.stud.gapzan.feature.university.presentation.viewmodel.CreateFacultyViewModel

/**
 * Form for a new faculty of the university named by the route.
 */
@Composable
fun CreateFacultyScreen(
    onSuccess: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreateFacultyViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the view model, so the collector starts once per instance. Events other than
    // Created are ignored.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            if (event is CreateFacultyEvent.Created) onSuccess()
        }
    }

    // imePadding after the Scaffold's padding lifts the form above the keyboard. Unlike the
    // university form, this column does not scroll.
    Scaffold(
        topBar = { GapZanTopBar(title = stringResource(R.string.university_faculty_create), onBack = onBack) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .padding(16.dp),
        ) {
            // The field shows state.name and reports each edit through onNameChange, so the text
            // changes only once the view model updates its state.
            GapZanTextField(
                value = state.name,
                onValueChange = viewModel::onNameChange,
                placeholder = stringResource(R.string.university_faculty_name_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            // singleLine = false lets the description wrap over several lines.
            GapZanTextField(
                value = state.description,
                onValueChange = viewModel::onDescriptionChange,
                placeholder = stringResource(R.string.university_faculty_description_hint),
                modifier = Modifier.fillMaxWidth(),
                singleLine = false,
            )
            Spacer(Modifier.height(24.dp))
            // While isSaving is true the button is disabled and shows loading, so save cannot be
            // pressed again until the view model clears the flag.
            GapZanPrimaryButton(
                text = stringResource(R.string.university_save),
                onClick = viewModel::save,
                enabled = !state.isSaving,
                isLoading = state.isSaving,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
