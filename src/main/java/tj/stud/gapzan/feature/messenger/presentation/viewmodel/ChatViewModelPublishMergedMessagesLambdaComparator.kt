/*
 * Orders messages by createdAt, oldest first.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import tj.stud.gapzan.feature.messenger.domain.model.Message

class ChatViewModelPublishMergedMessagesLambdaComparator<T> : Comparator<Message> {
    /**
     * Equal timestamps return zero, so a stable sort keeps their input order.
     */
    override fun compare(a: Message, b: Message): Int = compareValues(a.createdAt, b.createdAt)
}
