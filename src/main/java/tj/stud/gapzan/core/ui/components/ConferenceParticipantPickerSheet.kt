/*
 * Shows a modal bottom sheet for picking a user to add to a conference. It has a search field at
 * the top, an optional invite error and progress row, and then either search results or
 * recommendations, depending on the query. The caller owns all state: it holds the query, receives
 * each edit through onQueryChange, supplies both lists and the loading flags, and handles picks
 * and dismissal. Nothing here fetches or filters data; the sheet only chooses which of the
 * supplied pieces to render, and ParticipantPickList turns either list into tappable rows.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Stateless entry point: every label, list and flag comes from the caller, so the same sheet can
 * be reused with different texts and data sources.
 */
@Composable
fun ConferenceParticipantPickerSheet(
    title: String,
    searchHint: String,
    emptyLabel: String,
    recommendationsTitle: String,
    noRecommendationsLabel: String,
    query: String,
    onQueryChange: (String) -> Unit,
    results: List<ConferenceUserPick>,
    recommendations: List<ConferenceUserPick>,
    isSearching: Boolean,
    isLoadingRecommendations: Boolean,
    inviteError: String? = null,
    isInviting: Boolean = false,
    onUserClick: (ConferenceUserPick) -> Unit,
    onDismiss: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height instead
    // of stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Search results replace recommendations once the trimmed query has at least two characters
    val isInSearchMode = query.trim().length >= 2

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.GroupAdd, null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(8.dp))
                Text(title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
            }

            Spacer(Modifier.height(12.dp))

            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(searchHint) },
                singleLine = true
            )

            Spacer(Modifier.height(12.dp))

            // A null error hides this row; any text is shown above the list in both search and
            // recommendation mode.
            if (inviteError != null) {
                Text(
                    inviteError,
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The inviting spinner is added above the list rather than replacing it, so the
            // current results or recommendations stay rendered while an invite is in progress.
            if (isInviting) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            }

            when {
                // Branch order matters. Checking isSearching before emptiness means a search still
                // in flight with no results yet shows a spinner, not emptyLabel. For example, " ab
                // " trims to "ab" (length 2) and enters search mode, while "a" falls through to
                // the recommendation branches even if results is non-empty.
                isInSearchMode && isSearching -> {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(120.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
                // The results list is read only in search mode; outside it, a stale or empty list
                // has no effect.
                isInSearchMode && results.isEmpty() -> {
                    Text(
                        emptyLabel,
                        modifier = Modifier.padding(vertical = 24.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                isInSearchMode -> {
                    ParticipantPickList(results, onUserClick)
                }
                // The isSearching flag is ignored when the query is shorter than two characters,
                // and isLoadingRecommendations is only consulted in that case.
                isLoadingRecommendations -> {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(120.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
                else -> {
                    Text(
                        recommendationsTitle,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelLarge
                    )
                    Spacer(Modifier.height(8.dp))
                    // The recommendations title stays visible above the empty label, so the
                    // section keeps its heading even when there is nothing to suggest.
                    if (recommendations.isEmpty()) {
                        Text(
                            noRecommendationsLabel,
                            modifier = Modifier.padding(vertical = 8.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    } else {
                        ParticipantPickList(recommendations, onUserClick)
                    }
                }
            }
        }
    }
}

/**
 * Shared by both modes, so search results and recommendations render as identical rows with the
 * same click handling.
 */
@Composable
private fun ParticipantPickList(
    users: List<ConferenceUserPick>,
    onUserClick: (ConferenceUserPick) -> Unit
) {
    LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Keying rows by userId keeps each row's identity when the list changes between queries.
        // Compose's lazy lists require unique keys, so a list with a repeated userId would fail at
        // runtime.
        items(users, key = { it.userId }) { user ->
            ParticipantPickItem(user = user, onClick = { onUserClick(user) })
        }
    }
}
