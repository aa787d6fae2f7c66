package tj.stud.gapzan.feature.authentication.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import tj.stud.gapzan.feature.authentication.data.local.dao.AuthDao
import tj.stud.gapzan.feature.authentication.data.local.entity.CachedUserEntity

/**
 * The signed-in user's cache (gapzan_auth.db), kept apart from the app database.
 */
@Database(
    entities = [
        CachedUserEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class AuthDatabase : RoomDatabase() {
    abstract fun authDao(): AuthDao
}
