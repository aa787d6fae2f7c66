/*
 * Wraps the shared conference participant picker sheet so the messenger can use it with its own
 * user type. Labels, query and loading flags pass through unchanged, while users are converted to
 * conference picks going in and back to chat picks when clicked.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.runtime.Composable
import tj.stud.gapzan.core.ui.components.ConferenceParticipantPickerSheet
import tj.stud.gapzan.core.ui.components.ConferenceUserPick
import tj.stud.gapzan.feature.messenger.domain.repository.ChatUserPick

@Composable
fun ParticipantPickerSheet(
    title: String,
    searchHint: String,
    emptyLabel: String,
    recommendationsTitle: String,
    noRecommendationsLabel: String,
    query: String,
    onQueryChange: (String) -> Unit,
    results: List<ChatUserPick>,
    recommendations: List<ChatUserPick>,
    isSearching: Boolean,
    isLoadingRecommendations: Boolean,
    onUserClick: (ChatUserPick) -> Unit,
    onDismiss: () -> Unit,
) {
    ConferenceParticipantPickerSheet(
        title = title,
        searchHint = searchHint,
        emptyLabel = emptyLabel,
        recommendationsTitle = recommendationsTitle,
        noRecommendationsLabel = noRecommendationsLabel,
        query = query,
        onQueryChange = onQueryChange,
        results = results.map(ChatUserPick::toConferencePick),
        recommendations = recommendations.map(ChatUserPick::toConferencePick),
        isSearching = isSearching,
        isLoadingRecommendations = isLoadingRecommendations,
        onUserClick = { onUserClick(it.toChatPick()) },
        onDismiss = onDismiss,
    )
}

private fun ChatUserPick.toConferencePick(): ConferenceUserPick =
    ConferenceUserPick(
        userId = userId,
        displayName = displayName,
        photoUrl = photoUrl,
    )

/**
 * Mirrors toConferencePick above.
 */
private fun ConferenceUserPick.toChatPick(): ChatUserPick =
    ChatUserPick(
        userId = userId,
        displayName = displayName,
        photoUrl = photoUrl,
    )
