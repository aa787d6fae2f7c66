/*
 * Compares two messages by createdAt so that a sorted list runs from oldest to newest.
 */
package tj.stud.gapzan.feature.messenger.data.remote

import tj.stud.gapzan.feature.messenger.domain.model.Message

private class ObserveMessagesComparator<T> : Comparator<Message> {
    override fun compare(
        a: Message,
        b: Message
    ): Int = compareValues(a.createdAt, b.createdAt)
}
