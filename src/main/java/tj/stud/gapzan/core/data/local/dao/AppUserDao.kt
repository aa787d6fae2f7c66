/*
 * Room queries and writes for the app_users table: lookups by id or email, a substring search on
 * display names, and upsert or plain update.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import androidx.room.Upsert
import tj.stud.gapzan.core.data.local.entity.AppUserEntity

@Dao
interface AppUserDao {
    @Query("SELECT * FROM app_users ORDER BY createdAt DESC")
    suspend fun getAll(): List<AppUserEntity>

    /**
     * LIMIT 1 with a nullable result gives null when no row matches.
     */
    @Query("SELECT * FROM app_users WHERE id = :userId LIMIT 1")
    suspend fun getById(userId: String): AppUserEntity?

    @Query("SELECT * FROM app_users WHERE email = :email LIMIT 1")
    suspend fun getByEmail(email: String): AppUserEntity?

    @Query(
        """
        SELECT * FROM app_users
        WHERE displayNameLower LIKE '%' || :query || '%'
        ORDER BY displayNameLower ASC
        LIMIT :limit
        """
    )
    /**
     * The query is wrapped in % on both sides, so an empty query matches every row up to limit,
     * and any % or _ inside it acts as a wildcard.
     */
    suspend fun searchByName(query: String, limit: Int): List<AppUserEntity>

    /**
     * Upsert inserts or replaces by primary key, while update only changes an existing row.
     */
    @Upsert
    suspend fun upsert(user: AppUserEntity)

    @Update
    suspend fun update(user: AppUserEntity)
}
