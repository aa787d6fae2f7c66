/*
 * Ads list, ad creation form and ad detail screens, each drawing the uiState collected from its
 * Hilt view model. On the list, taps on the add button and on rows go to the view model first. The
 * view model answers with one-off events that this file turns into navigation callbacks. The
 * creation form writes each field change back to the view model and takes a photo from the system
 * content picker. It leaves the screen only when the view model reports the ad as created. The
 * detail screen shows a spinner, a not-found text or the loaded ad.
 */
package tj.stud.gapzan.feature.advertising.presentation.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.advertising.R
import tj.stud.gapzan.feature.advertising.domain.model.Ad
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdDetailViewModel
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdsListEvent
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdsListViewModel
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdsTab
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.CreateAdEvent
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.CreateAdViewModel

/**
 * Tabbed list of ads. Navigation does not happen directly on tap: the view model emits an
 * AdsListEvent, and the effect below turns it into onCreateClick or onAdClick.
 */
@Composable
fun AdsListScreen(
    onBack: () -> Unit,
    onCreateClick: () -> Unit,
    onAdClick: (String) -> Unit,
    viewModel: AdsListViewModel = hiltViewModel(),
) {
    // The tab, loading flag and displayed list all come from this single state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so events are collected once while the screen is in composition.
    LaunchedEffect(Unit) {
        // The when is exhaustive over the sealed interface, so a new event type fails to compile
        // until it is handled here.
        viewModel.events.collect { e ->
            when (e) {
                is AdsListEvent.NavigateCreate -> onCreateClick()
                is AdsListEvent.NavigateDetail -> onAdClick(e.id)
            }
        }
    }

    // The plain TopAppBar takes onBack through its own arrow icon button.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.ads_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips in right-to-left layouts.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.ads_back))
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { viewModel.onCreateClick() }) {
                // Tapping the add button goes through the view model, which emits NavigateCreate.
                Icon(Icons.Default.Add, contentDescription = stringResource(R.string.ads_create))
            }
        }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp)) {
            // The tabs follow AdsTab's declaration order, as the selected index is its ordinal.
            TabRow(selectedTabIndex = uiState.tab.ordinal) {
                // Only MY gets the "my" label; every other tab is labelled as active ads.
                AdsTab.entries.forEach { tab ->
                    Tab(
                        selected = uiState.tab == tab,
                        onClick = { viewModel.onTabChange(tab) },
                        text = { Text(stringResource(if (tab == AdsTab.MY) R.string.ads_my else R.string.ads_active)) },
                    )
                }
            }
            when {
                // Loading wins over content, so the list is hidden during every load, including a
                // tab switch.
                uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
                // The empty text appears only after loading has finished with nothing to display.
                uiState.displayed.isEmpty() -> Text(stringResource(R.string.ads_empty), modifier = Modifier.padding(top = 16.dp))
                else -> LazyColumn(modifier = Modifier.padding(top = 8.dp)) {
                    // Rows are keyed by ad id, and a tap passes that id to the view model, which
                    // navigates through NavigateDetail.
                    items(uiState.displayed, key = { it.id }) { ad ->
                        AdRow(ad = ad, onClick = { viewModel.onItemClick(ad.id) })
                    }
                }
            }
        }
    }
}

/**
 * Draws one list entry: the title, then up to two lines of the body in a muted colour.
 */
@Composable
private fun AdRow(ad: Ad, onClick: () -> Unit) {
    // Padding comes after clickable, so the vertical space around the text is also part of the
    // touch target.
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp)) {
        Text(ad.title, style = MaterialTheme.typography.titleMedium)
        // With no overflow set, a body longer than two lines is clipped, with no ellipsis.
        Text(ad.body, style = MaterialTheme.typography.bodyMedium, maxLines = 2, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Form for a new ad: four text fields, an image button and Publish. Each change goes to the view
 * model, and only a Created event calls onAdCreated.
 */
@Composable
fun CreateAdScreen(
    onAdCreated: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreateAdViewModel = hiltViewModel(),
) {
    // The field values and the publishing flag are read from this state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // GetContent hands back null when the picker is cancelled, which leaves the form unchanged.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.onPhotoPicked(uri)
    }

    // Keyed on Unit, so events are collected once while the screen is in composition.
    LaunchedEffect(Unit) {
        // Events other than Created are ignored here.
        viewModel.events.collect { if (it is CreateAdEvent.Created) onAdCreated() }
    }

    // The title is the create text; the back arrow calls onBack.
    Scaffold(topBar = { GapZanTopBar(title = stringResource(R.string.ads_create), onBack = onBack) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).imePadding()
                .verticalScroll(rememberScrollState()).padding(16.dp),
        ) {
            // Each field shows the state's value and sends every edit back to the view model, so
            // typing is only shown once the state is updated.
            GapZanTextField(uiState.title, viewModel::onTitleChange, stringResource(R.string.ads_title_hint), Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            // The body field allows several lines.
            GapZanTextField(
                uiState.body, viewModel::onBodyChange, stringResource(R.string.ads_body_hint), Modifier.fillMaxWidth(),
                singleLine = false,
            )
            Spacer(Modifier.height(8.dp))
            // The link field is single-line like the title field.
            GapZanTextField(uiState.linkUrl, viewModel::onLinkChange, stringResource(R.string.ads_link_hint), Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            // The placement field shows both a placeholder and a label.
            GapZanTextField(
                uiState.placement, viewModel::onPlacementChange, stringResource(R.string.ads_placement_hint), Modifier.fillMaxWidth(),
                label = stringResource(R.string.ads_placement_label),
            )
            Spacer(Modifier.height(12.dp))
            GapZanSecondaryButton(stringResource(R.string.ads_add_image), { picker.launch("image/*") }, Modifier.fillMaxWidth())
            Spacer(Modifier.height(16.dp))
            // Disabled while publishing, so repeated taps don't post the ad twice.
            GapZanPrimaryButton(stringResource(R.string.ads_publish), viewModel::publish, Modifier.fillMaxWidth(), enabled = !uiState.isPublishing)
        }
    }
}

/**
 * Detail of one ad from its view model. The top bar shows the ad's title once it has loaded and
 * the generic ads title until then.
 */
@Composable
fun AdDetailScreen(
    onBack: () -> Unit,
    viewModel: AdDetailViewModel = hiltViewModel(),
) {
    // A single state holds the loading flag and the ad, which may be null.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The ad is read from state into a local value, so the null check below smart-casts it.
    Scaffold(topBar = { GapZanTopBar(title = uiState.ad?.title ?: stringResource(R.string.ads_title), onBack = onBack) }) { padding ->
        val ad = uiState.ad
        when {
            // Loading is checked first, so "not found" doesn't flash while the ad is fetched.
            uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.padding(padding).padding(24.dp))
            // Reached only after loading has finished without an ad.
            ad == null -> Text(stringResource(R.string.ads_not_found), modifier = Modifier.padding(padding).padding(24.dp))
            else -> Column(
                modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            ) {
                // The image appears only when imageUrl is not null. It is 220 dp tall, full width
                // and cropped to fill.
                ad.imageUrl?.let { url ->
                    AsyncImage(
                        model = url,
                        contentDescription = ad.title,
                        modifier = Modifier.fillMaxWidth().height(220.dp),
                        contentScale = ContentScale.Crop,
                    )
                }
                // The title and body each sit 12 dp below the element above them.
                Text(ad.title, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(top = 12.dp))
                Text(ad.body, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(top = 12.dp))
                // The link is shown as plain coloured text, only when it is not blank; it is not
                // clickable.
                if (ad.linkUrl.isNotBlank()) {
                    Text(ad.linkUrl, color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(top = 8.dp))
                }
                // The advertiser label sits above the advertiser's name.
                Text(
                    stringResource(R.string.ads_advertiser),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 16.dp),
                )
                // The advertiser's name is shown exactly as the ad gives it.
                Text(ad.advertiserName, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
