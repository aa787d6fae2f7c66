/*
 * Shows a post's comment thread above a bar for writing a new comment, drawn wholly from the
 * CommentsViewModel state. The screen collects uiState and, below the top bar, shows either a
 * spinner or the comment list. Typing and sending go back to the view model, so the screen keeps
 * no local copy of the input. Taps on a comment's author are passed to onNavigateToProfile, which
 * does nothing unless the caller supplies it.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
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
import tj.stud.gapzan.feature.socialfeed.R
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CommentsViewModel

@Composable
fun CommentsScreen(
    onBack: () -> Unit,
    onNavigateToProfile: (String) -> Unit = {},
    viewModel: CommentsViewModel = hiltViewModel()
) {
    // Lifecycle-aware collection stops while the screen is below the started state and resumes
    // with the latest state when it returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            GapZanTopBar(
                title = stringResource(R.string.feed_comments_title),
                onBack = onBack
            )
        }
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding(),
        ) {
            // Only the list area is swapped for the spinner, so the input row below stays on
            // screen while comments load.
            if (uiState.isLoading) {
                // Weight 1f gives the spinner box all height left over by the input row, which
                // keeps that row pinned to the bottom.
                Box(Modifier.weight(1f).fillMaxWidth(), Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else {
                // With imePadding on the parent column, this weighted list shrinks when the
                // keyboard opens, so the input row moves up above the keyboard.
                LazyColumn(Modifier.weight(1f).padding(horizontal = 16.dp)) {
                    // Keying by comment id keeps item identity stable when comments are added; two
                    // comments with the same id would break LazyColumn's unique-key rule.
                    items(uiState.comments, key = { it.id }) { c -> CommentItem(c, onNavigateToProfile) }
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                GapZanTextField(
                    value = uiState.input,
                    onValueChange = viewModel::onInputChange,
                    label = stringResource(R.string.feed_comment_hint),
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(8.dp))
                // The click passes no text, so the view model must send its own stored input;
                // isSending is handed to the button while a send is running.
                GapZanPrimaryButton(
                    text = stringResource(R.string.feed_send),
                    onClick = viewModel::sendComment,
                    modifier = Modifier.width(100.dp),
                    isLoading = uiState.isSending
                )
            }
        }
    }
}
