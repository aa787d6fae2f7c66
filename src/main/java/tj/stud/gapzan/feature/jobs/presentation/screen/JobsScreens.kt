/*
 * Three Compose screens for the jobs feature: a searchable, tabbed job list, a form for publishing
 * a job, and a job detail view. Each screen reads its view model's uiState flow through
 * collectAsStateWithLifecycle and draws only from that state. User input goes back to the view
 * model through handler methods, and the view model stores the result. The list and create screens
 * also collect a one-shot events flow and turn each event into a navigation callback supplied by
 * the caller. The detail screen calls its contact callback straight from its button. View models
 * come from Hilt by default, so callers normally pass only navigation lambdas.
 */
package tj.stud.gapzan.feature.jobs.presentation.screen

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
import tj.stud.gapzan.feature.jobs.R
import tj.stud.gapzan.feature.jobs.domain.model.Job
import tj.stud.gapzan.feature.jobs.presentation.components.JobListItem
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.CreateJobEvent
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.CreateJobViewModel
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobDetailViewModel
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobsListEvent
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobsListViewModel
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobsTab

/**
 * Lists jobs with a search field, DISCOVER/MY tabs and a create button. Navigation comes only from
 * view model events, never directly from click handlers.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun JobsListScreen(
    onBack: () -> Unit,
    onNavigateToCreate: () -> Unit,
    onNavigateToDetail: (jobId: String) -> Unit,
    viewModel: JobsListViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen does not react to state changes while it is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on Unit, this effect starts once when the screen enters composition and is cancelled
    // when it leaves. Recomposition does not restart it, so the collect loop keeps running for the
    // screen's whole lifetime.
    LaunchedEffect(Unit) {
        // Each event maps to exactly one callback. NavigateToDetail carries the job id, which is
        // passed on unchanged.
        viewModel.events.collect { event ->
            when (event) {
                is JobsListEvent.NavigateToCreate -> onNavigateToCreate()
                is JobsListEvent.NavigateToDetail -> onNavigateToDetail(event.jobId)
            }
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.jobs_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = viewModel::onCreateClick) {
                Text("+")
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
        ) {
            // The field has no local text state of its own. Each keystroke calls onQueryChange,
            // and the field shows whatever query the view model stores back.
            GapZanTextField(
                value = uiState.query,
                onValueChange = viewModel::onQueryChange,
                placeholder = stringResource(R.string.jobs_search_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            // Tabs are only shown while no search query (2+ characters) is active
            if (uiState.query.length < 2) {
                // The selected index comes from the enum ordinal, so JobsTab must declare DISCOVER
                // before MY to match the order of the Tab calls below. Reordering either one
                // highlights the wrong tab.
                val tabIndex = uiState.tab.ordinal
                TabRow(selectedTabIndex = tabIndex) {
                    Tab(
                        selected = uiState.tab == JobsTab.DISCOVER,
                        onClick = { viewModel.onTabChange(JobsTab.DISCOVER) },
                        text = { Text(stringResource(R.string.jobs_tab_all)) },
                    )
                    Tab(
                        selected = uiState.tab == JobsTab.MY,
                        onClick = { viewModel.onTabChange(JobsTab.MY) },
                        text = { Text(stringResource(R.string.jobs_tab_mine)) },
                    )
                }
            }
            // One spinner covers both the initial load and a running search. For example, with
            // isLoading false and isSearching true the spinner still replaces the list, so earlier
            // results are not shown while a search runs.
            val isLoading = uiState.isLoading || uiState.isSearching
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(top = 16.dp),
                )
            } else if (uiState.displayed.isEmpty()) {
                // This is reached only when neither flag is set, because loading is checked first.
                // The same text covers an empty tab and a search with no hits.
                Text(
                    text = stringResource(R.string.jobs_empty),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 16.dp),
                )
            } else {
                // Keying rows by job id lets the lazy list keep each row's identity when the
                // displayed list changes. Ids must be unique within displayed, because Compose
                // lazy lists reject duplicate keys.
                LazyColumn(modifier = Modifier.padding(top = 8.dp)) {
                    // The row click passes only job.id to onJobClick. Any navigation to the detail
                    // screen then goes through the events flow above.
                    items(
                        items = uiState.displayed,
                        key = { it.id },
                    ) { job ->
                        JobListItem(
                            job = job,
                            onClick = { viewModel.onJobClick(job.id) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * The form binds seven text fields to CreateJobViewModel state. The screen leaves through
 * onCreated only when the view model emits Created, so a tap on publish alone never navigates.
 */
@Composable
internal fun CreateJobScreen(
    onCreated: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreateJobViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Created is the only event handled here. The top bar's back action calls onBack directly and
    // does not go through the view model.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is CreateJobEvent.Created -> onCreated()
            }
        }
    }
    // In the column below, imePadding comes before verticalScroll, so the scroll area shrinks
    // above the keyboard and the lower fields can still be scrolled into view. The inner 16.dp
    // padding sits inside the scroll, so it scrolls along with the content.
    Scaffold(
        topBar = {
            GapZanTopBar(
                title = stringResource(R.string.jobs_create),
                onBack = onBack,
            )
        },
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
                value = uiState.title,
                onValueChange = viewModel::onTitleChange,
                placeholder = stringResource(R.string.jobs_title_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(8.dp))
            GapZanTextField(
                value = uiState.company,
                onValueChange = viewModel::onCompanyChange,
                placeholder = stringResource(R.string.jobs_company_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(8.dp))
            GapZanTextField(
                value = uiState.location,
                onValueChange = viewModel::onLocationChange,
                placeholder = stringResource(R.string.jobs_location_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(8.dp))
            GapZanTextField(
                value = uiState.category,
                onValueChange = viewModel::onCategoryChange,
                placeholder = stringResource(R.string.jobs_category_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The salary fields hold the typed text as Strings (salaryMinText and salaryMaxText).
            // Any conversion to numbers happens in the view model, not in this composable.
            GapZanTextField(
                value = uiState.salaryMinText,
                onValueChange = viewModel::onSalaryMinChange,
                placeholder = stringResource(R.string.jobs_salary_min_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(8.dp))
            GapZanTextField(
                value = uiState.salaryMaxText,
                onValueChange = viewModel::onSalaryMaxChange,
                placeholder = stringResource(R.string.jobs_salary_max_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(8.dp))
            GapZanTextField(
                value = uiState.description,
                onValueChange = viewModel::onDescriptionChange,
                placeholder = stringResource(R.string.jobs_description_hint),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The button is disabled while uiState.isPublishing is true, so publish cannot be
            // called again from here until that flag clears.
            GapZanPrimaryButton(
                text = stringResource(R.string.jobs_publish),
                onClick = viewModel::publish,
                enabled = !uiState.isPublishing,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * The detail screen collects no events flow. Everything it shows comes from uiState, and
 * contacting the poster is a direct callback carrying job.posterId.
 */
@Composable
internal fun JobDetailScreen(
    onBack: () -> Unit,
    onContactPoster: (posterId: String) -> Unit,
    viewModel: JobDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // While job is null, whether still loading or not found, the top bar falls back to the generic
    // jobs title.
    Scaffold(
        topBar = {
            GapZanTopBar(
                title = uiState.job?.title ?: stringResource(R.string.jobs_title),
                onBack = onBack,
            )
        },
    ) { padding ->
        if (uiState.isLoading) {
            // Loading is checked before the null job, so a job that has not loaded yet shows the
            // spinner rather than the not-found text.
            CircularProgressIndicator(
                modifier = Modifier.padding(padding).padding(24.dp),
            )
        } else if (uiState.job == null) {
            // A view model errorMessage takes priority. The not-found string is shown only when
            // errorMessage is null.
            Text(
                text = uiState.errorMessage ?: stringResource(R.string.jobs_not_found),
                modifier = Modifier.padding(padding).padding(24.dp),
            )
        } else {
            // uiState is a delegated local, so Kotlin cannot smart-cast uiState.job after the null
            // check above. The job is therefore read again with checkNotNull, and the earlier
            // branch has already seen a non-null value.
            val job: Job = checkNotNull(uiState.job)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
            ) {
                Text(job.company, style = MaterialTheme.typography.titleMedium)
                Text(job.location, style = MaterialTheme.typography.bodyMedium)
                // When neither salary bound is set, the salary line is hidden entirely.
                if (job.salaryMin != null || job.salaryMax != null) {
                    // A missing bound is filled in from the other one. For example, salaryMin =
                    // null and salaryMax = 5000.0 gives min = 5000.0 and max = 5000.0, and both
                    // bounds set to 3000.0 and 5000.0 pass through unchanged.
                    val min = job.salaryMin ?: job.salaryMax ?: 0.0
                    val max = job.salaryMax ?: job.salaryMin ?: min
                    // The arguments go to jobs_salary_range in the order min, max, currency, so
                    // its placeholders must follow that order.
                    Text(
                        text = stringResource(R.string.jobs_salary_range, min, max, job.currency),
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                Text(
                    text = stringResource(R.string.jobs_poster, job.posterName),
                    modifier = Modifier.padding(top = 8.dp),
                )
                Text(
                    text = job.description,
                    modifier = Modifier.padding(top = 12.dp),
                )
                // The contact button is shown only when isMine is false, so posters get no button
                // to contact themselves about their own job.
                if (!job.isMine) {
                    GapZanPrimaryButton(
                        text = stringResource(R.string.jobs_contact),
                        onClick = { onContactPoster(job.posterId) },
                        modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    )
                }
            }
        }
    }
}
