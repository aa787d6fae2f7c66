/*
 * Forces the injected Room database to open at once and logs where its file lives, so creation
 * happens when initialize is called rather than on the first query.
 */
package tj.stud.gapzan.core.data.local

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GapZanDatabaseBootstrap @Inject constructor(
    @ApplicationContext private val context: Context,
    private val database: GapZanDatabase,
) {
    fun initialize() {
        // Opening a writable database forces Room to create or migrate the file now.
        database.openHelper.writableDatabase
        // Built from DATABASE_NAME, so the logged path matches the real file only when the Room
        // builder uses the same name.
        val databaseFile = context.getDatabasePath(DATABASE_NAME)
        Log.i("GapZanDatabase", "Local database ready at ${databaseFile.absolutePath}")
    }

    companion object {
        const val DATABASE_NAME = "gapzan.db"
    }
}
