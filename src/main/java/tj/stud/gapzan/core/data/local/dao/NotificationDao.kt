package tj.stud.gapzan.core.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import tj.stud.gapzan.core.data.local.entity.NotificationEntity

@Dao
interface NotificationDao {
    /**
     * Newest first, at most [limit] rows.
     */
    @Query("SELECT * FROM notifications WHERE userId = :userId ORDER BY createdAt DESC LIMIT :limit")
    suspend fun getForUser(userId: String, limit: Int): List<NotificationEntity>

    /**
     * A notification with an existing id replaces the stored row, which is how it is marked read.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notification: NotificationEntity)
}
