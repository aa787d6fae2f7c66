/*
 * Three Compose screens for the events feature, each reading its view model's uiState flow with
 * lifecycle-aware collection and passing user actions back as view model method calls. The list
 * and create screens also collect a one-shot events flow inside a LaunchedEffect keyed on Unit,
 * turning NavigateToCreate, NavigateToDetail and Created into the navigation callbacks their
 * caller supplies. The list screen combines a search field, a tab row and a result list. The
 * create screen edits form fields and picks a photo through the system content picker. The detail
 * screen shows one event and, when isMine is false, offers join or leave and messaging the host.
 */
package tj.stud.gapzan.feature.events.presentation.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material3.ExperimentalMaterial3Api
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
import java.text.DateFormat
import java.util.Date
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.events.R
import tj.stud.gapzan.feature.events.presentation.components.EventListItem
import tj.stud.gapzan.feature.events.presentation.viewmodel.CreateEventEvent
import tj.stud.gapzan.feature.events.presentation.viewmodel.CreateEventViewModel
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventDetailViewModel
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventsListEvent
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventsListViewModel
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventsTab

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventsListScreen(
    onBack: () -> Unit,
    onNavigateToCreate: () -> Unit,
    onNavigateToDetail: (String) -> Unit,
    viewModel: EventsListViewModel = hiltViewModel(),
) {
    // Each uiState emission recomposes the screen, and collection pauses while the lifecycle is
    // below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, this collector starts once when the screen enters composition, survives
    // recomposition and is cancelled when the screen leaves, so each event is handled by a single
    // collector.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                // The when covers both event types, so adding a new EventsListEvent subtype makes
                // this stop compiling until it is handled here.
                EventsListEvent.NavigateToCreate -> onNavigateToCreate()
                is EventsListEvent.NavigateToDetail -> onNavigateToDetail(event.eventId)
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.events_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { viewModel.onCreateClick() }) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // The search hint string is passed positionally as the third argument, after the value
            // and its change handler.
            GapZanTextField(
                value = state.query,
                onValueChange = viewModel::onQueryChange,
                stringResource(R.string.events_search_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            // The tab row only shows while the query is shorter than two characters: with "a" the
            // tabs stay, and with "ab" the row is removed.
            if (state.query.length < 2) {
                // The selected index is the enum ordinal, which lines up because the tabs are laid
                // out by iterating EventsTab.entries in the same order.
                TabRow(selectedTabIndex = state.tab.ordinal) {
                    EventsTab.entries.forEach { tab ->
                        Tab(
                            selected = state.tab == tab,
                            onClick = { viewModel.onTabChange(tab) },
                            text = { Text(stringResource(tab.labelRes)) },
                        )
                    }
                }
            }
            when {
                // The when takes the first true branch, so the spinner wins over the empty message
                // even when displayed is empty during loading or searching.
                state.isLoading || state.isSearching ->
                    CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
                state.displayed.isEmpty() ->
                    Text(
                        stringResource(R.string.events_empty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                else -> LazyColumn(modifier = Modifier.padding(top = 8.dp)) {
                    // Keying items by id keeps each row's identity across list updates, and ids
                    // must be unique within displayed because LazyColumn rejects duplicate keys.
                    items(state.displayed, key = { it.id }) { ev ->
                        EventListItem(ev, onClick = { viewModel.onEventClick(ev.id) })
                    }
                }
            }
        }
    }
}

@Composable
fun CreateEventScreen(
    onCreated: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreateEventViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // GetContent hands back null when the user cancels the picker, so only a real URI reaches
    // onPhotoPicked.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let(viewModel::onPhotoPicked)
    }

    // Same one-shot pattern as the list screen: Created triggers the navigation callback once.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                // Created is the only event type, so this when stays exhaustive with a single
                // branch.
                CreateEventEvent.Created -> onCreated()
            }
        }
    }

    // In the modifier chain below, imePadding comes before verticalScroll so the keyboard shrinks
    // the scroll viewport, and the trailing 16.dp padding sits inside the scrolled content.
    Scaffold(topBar = { GapZanTopBar(title = stringResource(R.string.events_create), onBack = onBack) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            GapZanTextField(state.title, viewModel::onTitleChange, stringResource(R.string.events_title_hint), modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            GapZanTextField(state.location, viewModel::onLocationChange, stringResource(R.string.events_location_hint), modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            // The start time is entered as a number of hours from now and kept as raw text in
            // state, and this screen does no parsing of it.
            GapZanTextField(state.hoursFromNowText, viewModel::onHoursChange, stringResource(R.string.events_starts_in_hint), modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            GapZanTextField(state.description, viewModel::onDescriptionChange, stringResource(R.string.events_description_hint), modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(12.dp))
            GapZanSecondaryButton(text = stringResource(R.string.events_add_photo), onClick = { photoPicker.launch("image/*") }, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(16.dp))
            // The button is disabled while isPublishing is true, which blocks repeated taps during
            // a publish that is already running.
            GapZanPrimaryButton(
                text = stringResource(R.string.events_publish),
                onClick = viewModel::publish,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isPublishing,
            )
        }
    }
}

@Composable
fun EventDetailScreen(
    onBack: () -> Unit,
    onMessageHost: (hostId: String) -> Unit,
    viewModel: EventDetailViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The bar shows the generic events title until an event is loaded.
    Scaffold(topBar = { GapZanTopBar(title = state.event?.title ?: stringResource(R.string.events_title), onBack = onBack) }) { padding ->
        if (state.isLoading) {
            // Loading is checked first, so the spinner shows even when event and errorMessage are
            // both still null.
            CircularProgressIndicator(modifier = Modifier.padding(padding).padding(24.dp))
        } else if (state.event == null) {
            // A stored error message is preferred, and the not-found text appears only when
            // errorMessage is null.
            Text(
                state.errorMessage ?: stringResource(R.string.events_not_found),
                modifier = Modifier.padding(padding).padding(24.dp),
            )
        } else {
            // state.event is read through a delegated property, so Kotlin cannot smart-cast it,
            // and the earlier null branch ensures this check passes.
            val event = checkNotNull(state.event)
            // startAt is read as epoch milliseconds by Date(long) and formatted with a medium date
            // and a short time in the device's default locale and time zone.
            val dateText = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(event.startAt))
            Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
                // No image slot is laid out when imageUrl is null, so the date line moves to the
                // top.
                event.imageUrl?.let {
                    AsyncImage(
                        model = it,
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().height(200.dp),
                        contentScale = ContentScale.Crop,
                    )
                }
                // The formatted date is substituted into the events_datetime string resource.
                Text(stringResource(R.string.events_datetime, dateText), modifier = Modifier.padding(top = 12.dp))
                Text(event.location, style = MaterialTheme.typography.bodyMedium)
                Text(stringResource(R.string.events_host, event.hostName), modifier = Modifier.padding(top = 4.dp))
                Text(stringResource(R.string.events_attendees, event.attendeeCount), modifier = Modifier.padding(top = 4.dp))
                Text(event.description, modifier = Modifier.padding(top = 12.dp))
                // The host viewing their own event gets no attendance or message buttons.
                if (!event.isMine) {
                    // One toggleAttendance call serves both join and leave, with only the label
                    // switching on isAttending, and the button stays disabled while isToggling is
                    // true.
                    GapZanPrimaryButton(
                        text = stringResource(if (event.isAttending) R.string.events_leave else R.string.events_join),
                        onClick = viewModel::toggleAttendance,
                        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                        enabled = !state.isToggling,
                    )
                    // The host's id, not the event id, is handed to the caller so it can open a
                    // conversation with that user.
                    GapZanSecondaryButton(
                        text = stringResource(R.string.events_message_host),
                        onClick = { onMessageHost(event.hostId) },
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    )
                }
            }
        }
    }
}
