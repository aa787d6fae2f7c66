package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import tj.stud.gapzan.feature.messenger.domain.model.Message

// Orders messages by creation time, oldest first.
class ChatViewModelPublishMergedMessagesComparator<T> : Comparator<Message> {
    /**
     * Returns zero for equal createdAt, so the sort decides how ties are ordered.
     */
    override fun compare(a: Message, b: Message): Int = compareValues(a.createdAt, b.createdAt)
}
