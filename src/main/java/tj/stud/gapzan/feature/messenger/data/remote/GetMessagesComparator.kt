/*
 * Orders messages ascending by createdAt, so sorting puts the earliest message first.
 */
package tj.stud.gapzan.feature.messenger.data.remote

import tj.stud.gapzan.feature.messenger.domain.model.Message

private class GetMessagesComparator<T> : Comparator<Message> {
    override fun compare(
        a: Message,
        b: Message
    ): Int = compareValues(a.createdAt, b.createdAt)
}
