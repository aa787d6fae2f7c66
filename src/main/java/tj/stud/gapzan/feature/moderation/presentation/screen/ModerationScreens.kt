/*
 * Compose screens for moderation: a list of the user's reports, the moderation queue, a form for
 * filing a report, and a detail view for resolving one queue item. Each screen collects its view
 * model's uiState with collectAsStateWithLifecycle and sends edits back through view model methods
 * such as onReasonChange, onNoteChange, submit and resolve. Navigation is left to the caller
 * through lambdas: onBack, onOpenItem with an item id, and onSubmitted or onResolved, which fire
 * once a state flag reports success. The helpers at the end draw list rows and turn enum values
 * into display text for the screens.
 */
package tj.stud.gapzan.feature.moderation.presentation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.moderation.R
import tj.stud.gapzan.feature.moderation.domain.model.ModerationAction
import tj.stud.gapzan.feature.moderation.domain.model.ModerationQueueItem
import tj.stud.gapzan.feature.moderation.domain.model.QueueStatus
import tj.stud.gapzan.feature.moderation.domain.model.Report
import tj.stud.gapzan.feature.moderation.domain.model.ReportReason
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.ModerationQueueViewModel
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.MyReportsViewModel
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.QueueDetailViewModel
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.SubmitReportViewModel

/**
 * Read-only list with no item callback, so a report row cannot be opened from this screen.
 */
@Composable
fun MyReportsScreen(
  onBack: () -> Unit,
  viewModel: MyReportsViewModel = hiltViewModel(),
) {
  // Collection pauses while the lifecycle is below STARTED, and the delegate makes every read of
  // state return the latest collected value.
  val state by viewModel.uiState.collectAsStateWithLifecycle()

  Scaffold(
    topBar = {
      GapZanTopBar(
        title = stringResource(R.string.mod_my_reports),
        onBack = onBack,
      )
    },
  ) { padding ->
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(padding)
        .padding(16.dp),
    ) {
      // isLoading is checked first, so a list that is still loading shows only the spinner. The
      // empty message appears only after loading has finished with zero reports.
      when {
        state.isLoading -> CircularProgressIndicator()
        state.reports.isEmpty() -> Text(
          stringResource(R.string.mod_reports_empty),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        else -> {
          LazyColumn {
            // Keying by id keeps each row's identity across updates. Ids must be unique within the
            // list, because LazyColumn throws on a duplicate key.
            items(state.reports, key = { it.id }) { report ->
              ReportItem(report = report)
            }
          }
        }
      }
    }
  }
}

/**
 * Same layout as the reports screen, but each row passes its item id to onOpenItem when tapped.
 */
@Composable
fun ModerationQueueScreen(
  onBack: () -> Unit,
  onOpenItem: (String) -> Unit,
  viewModel: ModerationQueueViewModel = hiltViewModel(),
) {
  val state by viewModel.uiState.collectAsStateWithLifecycle()

  Scaffold(
    topBar = {
      GapZanTopBar(
        title = stringResource(R.string.mod_queue_title),
        onBack = onBack,
      )
    },
  ) { padding ->
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(padding)
        .padding(16.dp),
    ) {
      // Same branch order as the reports list: the spinner has priority, and the empty text means
      // loading finished with no items.
      when {
        state.isLoading -> CircularProgressIndicator()
        state.items.isEmpty() -> Text(
          stringResource(R.string.mod_queue_empty),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        else -> {
          LazyColumn {
            items(state.items, key = { it.id }) { item ->
              ModerationQueueItemRow(item = item, onClick = onOpenItem)
            }
          }
        }
      }
    }
  }
}

/**
 * Report form: the target comes from state and is only displayed, while the reason and description
 * are edited here and sent by submit.
 */
@Composable
fun SubmitReportScreen(
  onBack: () -> Unit,
  onSubmitted: () -> Unit,
  viewModel: SubmitReportViewModel = hiltViewModel(),
) {
  val state by viewModel.uiState.collectAsStateWithLifecycle()

  // This runs in an effect, so onSubmitted fires once while submitted stays true. The early return
  // means the form is never drawn after a successful submit.
  if (state.submitted) {
    LaunchedEffect(Unit) { onSubmitted() }
    return
  }

  Scaffold(
    topBar = {
      GapZanTopBar(
        title = stringResource(R.string.mod_submit_title),
        onBack = onBack,
      )
    },
  ) { padding ->
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(padding)
        .verticalScroll(rememberScrollState())
        .padding(16.dp),
    ) {
      // The target line fills the resource format with the enum name of targetType and the raw
      // targetId.
      Text(
        stringResource(R.string.mod_report_target, state.targetType.name, state.targetId),
        style = MaterialTheme.typography.bodyMedium,
      )
      Spacer(Modifier.height(12.dp))
      Text(stringResource(R.string.mod_reason_label), style = MaterialTheme.typography.titleSmall)
      // One chip is drawn per ReportReason entry, in declaration order, including AI_MODERATION.
      // Because they sit directly in the Column, the chips stack vertically rather than wrapping.
      // Selection is a plain equality test against state.reason, so at most one chip is selected.
      ReportReason.entries.forEach { reason ->
        FilterChip(
          selected = state.reason == reason,
          onClick = { viewModel.onReasonChange(reason) },
          label = { Text(reasonLabel(reason)) },
          modifier = Modifier.padding(top = 4.dp, end = 8.dp),
        )
      }
      Spacer(Modifier.height(12.dp))
      GapZanTextField(
        value = state.description,
        onValueChange = viewModel::onDescriptionChange,
        label = stringResource(R.string.mod_description_hint),
        modifier = Modifier.fillMaxWidth(),
      )
      // The error text is shown as the state gives it, and only while it is non-null.
      state.error?.let { error ->
        Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))
      }
      Spacer(Modifier.height(16.dp))
      // The button is enabled only when nothing is submitting and the description has at least 8
      // characters. For example, "spam bot" (8) enables it and "spammer" (7) does not. Whitespace
      // counts toward the length, and no reason check is made here.
      GapZanPrimaryButton(
        text = stringResource(R.string.mod_submit),
        onClick = viewModel::submit,
        modifier = Modifier.fillMaxWidth(),
        enabled = !state.isSubmitting && state.description.length >= 8,
      )
    }
  }
}

/**
 * Moderator view of one queue item: choose an action, add a note, then resolve or dismiss through
 * viewModel.resolve.
 */
@Composable
fun QueueDetailScreen(
  onBack: () -> Unit,
  onResolved: () -> Unit,
  viewModel: QueueDetailViewModel = hiltViewModel(),
) {
  val state by viewModel.uiState.collectAsStateWithLifecycle()

  // This mirrors the submit screen. onResolved is called once from an effect while isResolved
  // is true, and nothing below is drawn.
  if (state.isResolved) {
    LaunchedEffect(Unit) { onResolved() }
    return
  }

  Scaffold(
    topBar = {
      GapZanTopBar(
        title = stringResource(R.string.mod_detail_title),
        onBack = onBack,
      )
    },
  ) { padding ->
    when {
      // The loading check comes before the item check, so an item already in state is hidden
      // behind the spinner while loading. If there is neither loading nor an item, the else branch
      // shows state.error or, without one, the not-found text.
      state.isLoading -> Box(
        modifier = Modifier
          .fillMaxSize()
          .padding(padding),
        contentAlignment = Alignment.Center,
      ) {
        CircularProgressIndicator()
      }
      state.item != null -> {
        // state is a delegated property, so the null check above cannot smart-cast it. The item is
        // read into a local once and used for the rest of the layout.
        val item = state.item!!
        Column(
          modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        ) {
          Text(item.reason.name, style = MaterialTheme.typography.headlineSmall)
          // The risk line appears only when riskScore is non-null, and its prefix is a fixed
          // literal rather than a string resource.
          item.riskScore?.let { score ->
            Text(
              "AI risk score: $score",
              style = MaterialTheme.typography.labelLarge,
              color = MaterialTheme.colorScheme.secondary,
              modifier = Modifier.padding(top = 4.dp),
            )
          }
          Text(
            stringResource(R.string.mod_report_target, item.targetType.name, item.targetId),
            modifier = Modifier.padding(top = 4.dp),
          )
          Text(item.description, modifier = Modifier.padding(top = 8.dp))
          Text(
            stringResource(R.string.mod_reporter, item.reporterName),
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(top = 8.dp),
          )
          Spacer(Modifier.height(16.dp))
          Text(stringResource(R.string.mod_action_label), style = MaterialTheme.typography.titleSmall)
          // Action chips sit in one non-wrapping Row with 8dp gaps. The chip whose action equals
          // state.action is the selected one.
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ModerationAction.entries.forEach { action ->
              FilterChip(
                selected = state.action == action,
                onClick = { viewModel.onActionChange(action) },
                label = { ModerationActionLabel(action) },
              )
            }
          }
          GapZanTextField(
            value = state.note,
            onValueChange = viewModel::onNoteChange,
            label = stringResource(R.string.mod_note_hint),
            modifier = Modifier
              .fillMaxWidth()
              .padding(top = 12.dp),
          )
          Spacer(Modifier.height(16.dp))
          // Both buttons call resolve, differing only in the status sent. AI moderation items get
          // their own labels for the same two outcomes. Both buttons are disabled while isSubmitting,
          // so no second resolve can be sent until the current one finishes.
          GapZanPrimaryButton(
            text = if (item.isAiModeration) "Одобрить публикацию" else stringResource(R.string.mod_resolve),
            onClick = { viewModel.resolve(QueueStatus.RESOLVED) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isSubmitting,
          )
          // The second button differs from the first only in sending QueueStatus.DISMISSED instead
          // of RESOLVED.
          GapZanPrimaryButton(
            text = if (item.isAiModeration) "Отклонить" else stringResource(R.string.mod_dismiss),
            onClick = { viewModel.resolve(QueueStatus.DISMISSED) },
            modifier = Modifier
              .fillMaxWidth()
              .padding(top = 8.dp),
            enabled = !state.isSubmitting,
          )
        }
      }
      else -> Text(
        state.error ?: stringResource(R.string.mod_not_found),
        color = MaterialTheme.colorScheme.error,
      )
    }
  }
}

@Composable
private fun reasonLabel(reason: ReportReason): String =
  when (reason) {
    ReportReason.SPAM -> stringResource(R.string.mod_reason_spam)
    ReportReason.HARASSMENT -> stringResource(R.string.mod_reason_harassment)
    ReportReason.HATE -> stringResource(R.string.mod_reason_hate)
    ReportReason.SCAM -> stringResource(R.string.mod_reason_scam)
    ReportReason.INAPPROPRIATE -> stringResource(R.string.mod_reason_inappropriate)
    ReportReason.AI_MODERATION -> "AI модерация"
    ReportReason.OTHER -> stringResource(R.string.mod_reason_other)
  }

/**
 * One of the user's own reports: reason, target, description and whether it is still open.
 */
@Composable
fun ReportItem(report: Report) {
  Card(
    modifier = Modifier
      .fillMaxWidth()
      .padding(vertical = 4.dp),
  ) {
    Column(modifier = Modifier.padding(12.dp)) {
      Text(reasonLabel(report.reason), style = MaterialTheme.typography.titleSmall)
      Text(stringResource(R.string.mod_report_target, report.targetType.name, report.targetId))
      // Blank descriptions, including whitespace-only ones, are skipped entirely rather than drawn
      // as an empty line.
      if (report.description.isNotBlank()) {
        Text(report.description, modifier = Modifier.padding(top = 4.dp))
      }
      // The status is shown as its raw enum name, not as localized text.
      Text(
        report.status.name,
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.secondary,
        modifier = Modifier.padding(top = 4.dp),
      )
    }
  }
}

/**
 * A pending queue item; tapping it passes the item's id to [onClick].
 */
@Composable
fun ModerationQueueItemRow(
  item: ModerationQueueItem,
  onClick: (String) -> Unit,
) {
  // Passing onClick to Card makes the whole card the tap target.
  Card(
    onClick = { onClick(item.id) },
    modifier = Modifier
      .fillMaxWidth()
      .padding(vertical = 4.dp),
  ) {
    Column(modifier = Modifier.padding(12.dp)) {
      Text(reasonLabel(item.reason), style = MaterialTheme.typography.titleSmall)
      Text(stringResource(R.string.mod_report_target, item.targetType.name, item.targetId))
      Text(
        stringResource(R.string.mod_reporter, item.reporterName),
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.padding(top = 4.dp),
      )
    }
  }
}

/**
 * Unlike reasonLabel, this draws the raw enum name as a Text so it can fill a chip's label slot
 * directly.
 */
@Composable
fun ModerationActionLabel(action: ModerationAction) {
  Text(action.name)
}
