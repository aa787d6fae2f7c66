/*
 * Renders a form for creating a page, with name, category and description fields, a photo picker
 * and a publish button, all driven by a view model's state. Text edits and picked images go to the
 * view model's handlers, and the screen recomposes from the state it collects. A Created event
 * from the view model's event stream calls onCreated so the caller can navigate away. While the
 * state reports an upload, the publish button is disabled and shows a loading indicator.
 */
package tj.stud.gapzan.feature.pages.presentation.screen

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.pages.R
import tj.stud.gapzan.feature.pages.presentation.viewmodel.CreatePageEvent
import tj.stud.gapzan.feature.pages.presentation.viewmodel.CreatePageViewModel

@Composable
fun CreatePageScreen(
    onCreated: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreatePageViewModel = hiltViewModel()
) {
    // Collection follows the lifecycle, so the state is only gathered while the screen is at least
    // started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // GetContent hands back null when the user cancels the picker, and the let drops that case, so
    // onPhotoPicked only ever receives a real Uri.
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? -> uri?.let(viewModel::onPhotoPicked) }

    // Keyed on Unit, the collector starts once on the first composition and keeps running across
    // recompositions until the screen leaves composition.
    LaunchedEffect(Unit) {
        // Only Created is handled here; any other event type is ignored.
        viewModel.events.collect { event ->
            if (event is CreatePageEvent.Created) onCreated()
        }
    }

    // In the column below, imePadding comes before verticalScroll, so the keyboard shrinks the
    // scroll area and lower fields can still be scrolled into view.
    Scaffold(
        topBar = { GapZanTopBar(title = stringResource(R.string.pages_create), onBack = onBack) }
    ) { inner ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(inner)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each field shows uiState and writes back through the view model, so what the field
            // displays changes only after the view model updates its state.
            GapZanTextField(
                value = uiState.name,
                onValueChange = viewModel::onNameChange,
                label = stringResource(R.string.pages_name_hint),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            GapZanTextField(
                value = uiState.category,
                onValueChange = viewModel::onCategoryChange,
                label = stringResource(R.string.pages_category_hint),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            GapZanTextField(
                value = uiState.description,
                onValueChange = viewModel::onDescriptionChange,
                label = stringResource(R.string.pages_description_hint),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            GapZanSecondaryButton(
                text = stringResource(R.string.pages_add_photo),
                onClick = { picker.launch("image/*") },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(24.dp))
            // Tying enabled to isUploading keeps create from being triggered again while an upload
            // is in progress.
            GapZanPrimaryButton(
                text = stringResource(R.string.pages_publish),
                onClick = viewModel::create,
                modifier = Modifier.fillMaxWidth(),
                enabled = !uiState.isUploading,
                isLoading = uiState.isUploading
            )
        }
    }
}
