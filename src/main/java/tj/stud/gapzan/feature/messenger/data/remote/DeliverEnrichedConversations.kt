/*
 * Enriches the whole list in one enrichConversations call, then hands the resulting list to
 * onUpdate.
 */
package tj.stud.gapzan.feature.messenger.data.remote

import tj.stud.gapzan.feature.messenger.domain.model.Conversation

private suspend fun MessengerFirestoreDataSource.deliverEnrichedConversations(
    conversations: List<Conversation>,
    onUpdate: (List<Conversation>) -> Unit
) {
    onUpdate(enrichConversations(conversations))
}
