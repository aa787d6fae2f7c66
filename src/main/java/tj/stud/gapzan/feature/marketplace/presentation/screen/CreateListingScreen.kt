/*
 * Renders a form for creating a marketplace listing, with title, price, category and description
 * fields, a photo picker and a publish button. The form is driven by the view model: each field
 * shows a value from uiState and sends every edit back through a view model callback. A one-off
 * event stream tells the screen when creation has finished so it can navigate away.
 */
package tj.stud.gapzan.feature.marketplace.presentation.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.marketplace.R
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.CreateListingEvent
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.CreateListingViewModel

@Composable
fun CreateListingScreen(
    onCreated: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreateListingViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so the form recomposes only from
    // state emitted while it is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // GetContent hands back null when the user leaves the picker without choosing, so only an
    // actual selection reaches the view model.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.onPhotoPicked(uri)
    }

    // The Unit key starts this collector once when the screen enters composition and keeps it
    // alive until the screen leaves. Any event other than Created is ignored here.
    LaunchedEffect(Unit) {
        viewModel.events.collect { if (it is CreateListingEvent.Created) onCreated() }
    }

    Scaffold(topBar = { GapZanTopBar(title = stringResource(R.string.marketplace_create), onBack = onBack) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).imePadding()
                .verticalScroll(rememberScrollState()).padding(16.dp),
        ) {
            GapZanTextField(uiState.title, viewModel::onTitleChange, stringResource(R.string.marketplace_title_hint), Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            GapZanTextField(uiState.priceText, viewModel::onPriceChange, stringResource(R.string.marketplace_price_hint), Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            GapZanTextField(uiState.category, viewModel::onCategoryChange, stringResource(R.string.marketplace_category_hint), Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            GapZanTextField(uiState.description, viewModel::onDescriptionChange, stringResource(R.string.marketplace_description_hint), Modifier.fillMaxWidth())
            Spacer(Modifier.height(12.dp))
            GapZanSecondaryButton(stringResource(R.string.marketplace_add_photo), { picker.launch("image/*") }, Modifier.fillMaxWidth())
            Spacer(Modifier.height(16.dp))
            // The button stays disabled while isPublishing is true, so repeated taps cannot start
            // a second publish.
            GapZanPrimaryButton(stringResource(R.string.marketplace_publish), viewModel::publish, Modifier.fillMaxWidth(), enabled = !uiState.isPublishing)
        }
    }
}
