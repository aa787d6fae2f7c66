/*
 * Three Compose screens for business promotions: a searchable, tabbed list, a creation form and a
 * detail view. Each screen reads its view model's uiState through collectAsStateWithLifecycle. The
 * list and create screens also collect the view model's one-shot events inside a LaunchedEffect
 * and turn them into the navigation callbacks the caller supplied, so the view model decides when
 * to navigate and the screen only forwards. The detail screen has no event stream: its contact
 * button calls onContact directly with the owner id. View models come from hiltViewModel() by
 * default, but a caller may pass one in instead.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.screen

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.businesspromotion.R
import tj.stud.gapzan.feature.businesspromotion.domain.model.BusinessPromotion
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.CreatePromotionEvent
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.CreatePromotionViewModel
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionDetailViewModel
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionListEvent
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionListViewModel
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionTab

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PromotionListScreen(
    onBack: () -> Unit,
    onCreate: () -> Unit,
    onDetail: (String) -> Unit,
    viewModel: PromotionListViewModel = hiltViewModel(),
) {
    // uiState is collected with lifecycle awareness, so updates stop arriving while the screen's
    // lifecycle is below STARTED and resume afterwards.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, this effect starts once when the screen enters composition and is not
    // restarted by recomposition, so only one collector runs; leaving composition cancels it.
    LaunchedEffect(Unit) {
        viewModel.events.collect { e ->
            when (e) {
                is PromotionListEvent.NavigateCreate -> onCreate()
                is PromotionListEvent.NavigateDetail -> onDetail(e.id)
            }
        }
    }

    // The add button goes through viewModel.onCreateClick rather than calling onCreate itself;
    // onCreate runs only when the view model answers with NavigateCreate through the collector
    // above.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.promotion_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { viewModel.onCreateClick() }) {
                Icon(Icons.Default.Add, contentDescription = stringResource(R.string.promotion_create))
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
        ) {
            // Every keystroke is sent to onQueryChange and the field shows uiState.query back, so
            // the view model owns the text.
            GapZanTextField(
                value = uiState.query,
                onValueChange = viewModel::onQueryChange,
                placeholder = stringResource(R.string.promotion_search),
                modifier = Modifier.fillMaxWidth(),
            )

            // Tabs are shown only while no search is active
            if (uiState.query.length < 2) {
                // The selected index is the tab's ordinal, and the tabs are drawn in
                // PromotionTab.entries order, so the highlight lines up: the second entry has
                // ordinal 1 and is the second Tab drawn. With a one-character query such as "a"
                // the tabs still show; "ab" hides them. DISCOVER gets the "all" label and every
                // other entry gets the "mine" label.
                TabRow(selectedTabIndex = uiState.tab.ordinal) {
                    PromotionTab.entries.forEach { tab ->
                        Tab(
                            selected = uiState.tab == tab,
                            onClick = { viewModel.onTabChange(tab) },
                            text = {
                                Text(
                                    stringResource(
                                        if (tab == PromotionTab.DISCOVER) R.string.promotion_tab_all
                                        else R.string.promotion_tab_mine
                                    )
                                )
                            }
                        )
                    }
                }
            }

            when {
                // Loading and searching are checked before emptiness, so an empty displayed list
                // during a load shows the spinner rather than the empty message.
                uiState.isLoading || uiState.isSearching -> {
                    CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
                }
                // Reached only when neither flag is set, so this message means the finished result
                // really has no items.
                uiState.displayed.isEmpty() -> {
                    Text(
                        stringResource(R.string.promotion_empty),
                        modifier = Modifier.padding(top = 16.dp)
                    )
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.padding(top = 8.dp),
                    ) {
                        // Rows are keyed by promotion id so LazyColumn keeps each row's state when
                        // the list changes; ids must be unique within displayed, because
                        // LazyColumn rejects duplicate keys.
                        items(uiState.displayed, key = { it.id }) { item ->
                            PromotionRow(item = item, onClick = { viewModel.onItemClick(item.id) })
                        }
                    }
                }
            }
        }
    }
}

/**
 * The whole row is one click target, and the click reports the item back to the view model
 * (onItemClick) instead of navigating directly.
 */
@Composable
private fun PromotionRow(item: BusinessPromotion, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
    ) {
        Text(item.title, style = MaterialTheme.typography.titleMedium)
        Text(item.businessName, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Budget and currency are format arguments to the promotion_budget resource, so their
        // order and wording come from the string resource, not from this code.
        Text(
            stringResource(R.string.promotion_budget, item.budget, item.currency),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}

@Composable
fun CreatePromotionScreen(
    onCreated: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreatePromotionViewModel = hiltViewModel(),
) {
    // The form is fully driven by this state: each field shows the view model's value and sends
    // edits back to it.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Only Created is handled; the screen never decides success itself and waits for this event
    // before calling onCreated.
    LaunchedEffect(Unit) {
        viewModel.events.collect { e ->
            when (e) {
                is CreatePromotionEvent.Created -> onCreated()
            }
        }
    }

    // imePadding comes before verticalScroll, so the scrollable area shrinks above the keyboard
    // and lower fields can be scrolled into view. The 16 dp padding after the scroll pads the
    // content inside the scrolling region.
    Scaffold(
        topBar = { GapZanTopBar(title = stringResource(R.string.promotion_create), onBack = onBack) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            GapZanTextField(
                value = uiState.title,
                onValueChange = viewModel::onTitleChange,
                placeholder = stringResource(R.string.promotion_title_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            GapZanTextField(
                value = uiState.businessName,
                onValueChange = viewModel::onBusinessChange,
                placeholder = stringResource(R.string.promotion_business_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            // The budget is kept as raw text in budgetText; any conversion to a number happens in
            // the view model, not here.
            GapZanTextField(
                value = uiState.budgetText,
                onValueChange = viewModel::onBudgetChange,
                placeholder = stringResource(R.string.promotion_budget_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            GapZanTextField(
                value = uiState.category,
                onValueChange = viewModel::onCategoryChange,
                placeholder = stringResource(R.string.promotion_category_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            GapZanTextField(
                value = uiState.description,
                onValueChange = viewModel::onDescriptionChange,
                placeholder = stringResource(R.string.promotion_description_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            // The button is disabled while isPublishing is true, so a second tap during an ongoing
            // publish is not delivered to publish.
            GapZanPrimaryButton(
                text = stringResource(R.string.promotion_publish),
                onClick = viewModel::publish,
                modifier = Modifier.fillMaxWidth(),
                enabled = !uiState.isPublishing,
            )
        }
    }
}

@Composable
fun PromotionDetailScreen(
    onBack: () -> Unit,
    onContact: (String) -> Unit,
    viewModel: PromotionDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Until the item loads, or if it is missing, the top bar falls back to the generic promotion
    // title.
    Scaffold(
        topBar = {
            GapZanTopBar(
                title = uiState.item?.title ?: stringResource(R.string.promotion_title),
                onBack = onBack,
            )
        }
    ) { innerPadding ->
        val item = uiState.item
        // Loading is tested first, so a null item during loading shows the spinner; only a null
        // item after loading ends shows the not-found text.
        when {
            uiState.isLoading -> {
                CircularProgressIndicator(modifier = Modifier.padding(innerPadding).padding(24.dp))
            }
            item == null -> {
                Text(
                    stringResource(R.string.promotion_not_found),
                    modifier = Modifier.padding(innerPadding).padding(24.dp),
                )
            }
            else -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                ) {
                    Text(item.businessName, style = MaterialTheme.typography.titleMedium)
                    Text(
                        stringResource(R.string.promotion_budget, item.budget, item.currency),
                        color = MaterialTheme.colorScheme.primary,
                    )
                    // The owner's name is inserted into the promotion_owner resource as its single
                    // format argument.
                    Text(
                        stringResource(R.string.promotion_owner, item.ownerName),
                        modifier = Modifier.padding(top = 8.dp),
                    )
                    Text(item.description, modifier = Modifier.padding(top = 12.dp))
                    // The contact button is hidden on the user's own promotions. Otherwise it
                    // passes the owner's id, not the promotion id, to onContact.
                    if (!item.isMine) {
                        GapZanPrimaryButton(
                            text = stringResource(R.string.promotion_contact),
                            onClick = { onContact(item.ownerId) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 24.dp),
                        )
                    }
                }
            }
        }
    }
}
