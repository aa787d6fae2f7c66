/*
 * Runs enrichConversation on a single conversation and passes its result to onUpdate once it
 * returns.
 */
package tj.stud.gapzan.feature.messenger.data.remote

import tj.stud.gapzan.feature.messenger.domain.model.Conversation

private suspend fun MessengerFirestoreDataSource.deliverEnrichedConversation(
    conversation: Conversation,
    onUpdate: (Conversation) -> Unit
) {
    val enriched = enrichConversation(conversation)
    onUpdate(enriched)
}
