package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import tj.stud.gapzan.feature.messenger.domain.model.Message

// Orders messages by creation time, oldest first.
class ChatViewModelPublishServerMessagesComparator<T> : Comparator<Message> {
    /**
     * Equal createdAt values compare as zero; a stable sort keeps their existing order.
     */
    override fun compare(a: Message, b: Message): Int = compareValues(a.createdAt, b.createdAt)
}
