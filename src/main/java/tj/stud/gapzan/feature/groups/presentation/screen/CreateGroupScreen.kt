/*
 * Renders a form for creating a group, with name and description fields, a privacy switch, a photo
 * picker button, an optional error line and a publish button, all drawn from
 * CreateGroupViewModel's uiState. Each input passes its change straight to a view model method,
 * and the screen only reads state back. A picked image goes to onPhotoPicked, and the publish
 * button calls create. The screen leaves through onCreated once a Created event arrives on the
 * view model's events flow. TextRow is a private helper that lays out a label beside a trailing
 * control.
 */
package tj.stud.gapzan.feature.groups.presentation.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import tj.stud.gapzan.feature.groups.R
import tj.stud.gapzan.feature.groups.presentation.viewmodel.CreateGroupEvent
import tj.stud.gapzan.feature.groups.presentation.viewmodel.CreateGroupViewModel

@Composable
fun CreateGroupScreen(
    onCreated: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreateGroupViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background appear when the screen returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // GetContent yields a null uri when the user cancels the picker, and let skips the view model
    // call in that case.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let(viewModel::onPhotoPicked)
    }
    // The flag lets only the first Created event call onCreated, even if the flow emits Created
    // more than once. It lives in remember, so it resets if this composable leaves composition.
    var createdHandled by remember { mutableStateOf(false) }

    // Keyed on viewModel, the collector restarts only when the view model instance changes. The
    // onCreated lambda captured when the effect starts is the one that gets called.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            if (event is CreateGroupEvent.Created && !createdHandled) {
                createdHandled = true
                onCreated()
            }
        }
    }

    Scaffold(
        topBar = { GapZanTopBar(title = stringResource(R.string.groups_create), onBack = onBack) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            GapZanTextField(
                value = uiState.name,
                onValueChange = viewModel::onNameChange,
                placeholder = stringResource(R.string.groups_name_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            GapZanTextField(
                value = uiState.description,
                onValueChange = viewModel::onDescriptionChange,
                placeholder = stringResource(R.string.groups_description_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            TextRow(
                label = { Text(stringResource(R.string.groups_private)) },
                trailing = {
                    Switch(
                        checked = uiState.isPrivate,
                        onCheckedChange = viewModel::onPrivateChange,
                    )
                },
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(12.dp))
            GapZanSecondaryButton(
                text = stringResource(R.string.groups_add_photo),
                onClick = { picker.launch("image/*") },
                modifier = Modifier.fillMaxWidth(),
            )
            // The error text is composed only while errorMessage is non-null, so no space is
            // reserved when there is no error.
            uiState.errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            }
            Spacer(Modifier.height(24.dp))
            // The button is disabled while isUploading is true, so taps during an upload do not
            // call create again. isLoading shows progress on the same button.
            GapZanPrimaryButton(
                text = stringResource(R.string.groups_publish),
                onClick = viewModel::create,
                enabled = !uiState.isUploading,
                isLoading = uiState.isUploading,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun TextRow(
    label: @Composable () -> Unit,
    trailing: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the label all remaining width, which pushes the trailing control to the
        // row's end at its natural size.
        Box(Modifier.weight(1f)) { label() }
        trailing()
    }
}
