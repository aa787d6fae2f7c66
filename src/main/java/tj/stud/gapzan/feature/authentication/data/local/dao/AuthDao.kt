/*
 * Declares the Room queries on the cached_users table: an insert that replaces on conflict, a
 * lookup or live observation by id, a read of the most recently cached row, and a full wipe.
 */
package tj.stud.gapzan.feature.authentication.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import tj.stud.gapzan.feature.authentication.data.local.entity.CachedUserEntity

/**
 * DAO for cached user data.
 */
@Dao
interface AuthDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: CachedUserEntity)

    @Query("SELECT * FROM cached_users WHERE id = :userId LIMIT 1")
    suspend fun getUser(userId: String): CachedUserEntity?

    @Query("SELECT * FROM cached_users WHERE id = :userId LIMIT 1")
    fun observeUser(userId: String): Flow<CachedUserEntity?>

    /**
     * Rows with equal cachedAt come back in no defined order, and an empty table yields null.
     */
    @Query("SELECT * FROM cached_users ORDER BY cachedAt DESC LIMIT 1")
    suspend fun getLatestUser(): CachedUserEntity?

    @Query("DELETE FROM cached_users")
    suspend fun clearAll()
}
