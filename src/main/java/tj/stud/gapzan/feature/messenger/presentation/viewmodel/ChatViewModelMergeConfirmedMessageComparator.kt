package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import tj.stud.gapzan.feature.messenger.domain.model.Message

// Orders messages by creation time, oldest first.
class ChatViewModelMergeConfirmedMessageComparator<T> : Comparator<Message> {
    /**
     * Equal createdAt values return zero, so a stable sort keeps their input order.
     */
    override fun compare(a: Message, b: Message): Int = compareValues(a.createdAt, b.createdAt)
}
