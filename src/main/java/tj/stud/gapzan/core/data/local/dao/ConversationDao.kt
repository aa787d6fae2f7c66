/*
 * Room access to the conversations table, where each row links two participants. It lists a user's
 * conversations newest first and reads or writes single rows.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import androidx.room.Upsert
import tj.stud.gapzan.core.data.local.entity.ConversationEntity

@Dao
interface ConversationDao {
    @Query(
        """
        SELECT * FROM conversations
        WHERE participantId1 = :userId OR participantId2 = :userId
        ORDER BY lastMessageAt DESC
        """
    )
    /**
     * The user may sit in either participant column, so both are checked; user "u1" matches rows
     * where participantId1 or participantId2 is "u1".
     */
    suspend fun getForUser(userId: String): List<ConversationEntity>

    @Query("SELECT * FROM conversations WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): ConversationEntity?

    @Upsert
    suspend fun upsert(conversation: ConversationEntity)

    /**
     * Changes a row by primary key and does nothing when none exists; upsert inserts instead.
     */
    @Update
    suspend fun update(conversation: ConversationEntity)
}
