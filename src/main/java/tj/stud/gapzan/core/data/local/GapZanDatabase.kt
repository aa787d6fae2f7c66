/*
 * Declares the Room database holding six entity tables and hands out one DAO per table. Room
 * generates the concrete subclass, and callers reach each table only through these accessor
 * methods.
 */
package tj.stud.gapzan.core.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.dao.ConversationDao
import tj.stud.gapzan.core.data.local.dao.MessageDao
import tj.stud.gapzan.core.data.local.dao.NotificationDao
import tj.stud.gapzan.core.data.local.dao.PostDao
import tj.stud.gapzan.core.data.local.dao.ReelDao
import tj.stud.gapzan.core.data.local.entity.AppUserEntity
import tj.stud.gapzan.core.data.local.entity.ConversationEntity
import tj.stud.gapzan.core.data.local.entity.MessageEntity
import tj.stud.gapzan.core.data.local.entity.NotificationEntity
import tj.stud.gapzan.core.data.local.entity.PostEntity
import tj.stud.gapzan.core.data.local.entity.ReelEntity

/**
 * Each listed entity becomes one table in the same file. Changing any entity's columns requires
 * raising this version so Room can see the schema change; with exportSchema off, no schema JSON is
 * written at build time.
 */
@Database(
    entities = [
        AppUserEntity::class,
        MessageEntity::class,
        ConversationEntity::class,
        NotificationEntity::class,
        PostEntity::class,
        ReelEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Abstract because Room builds the implementation; an instance comes from a Room builder, not a
 * constructor call.
 */
abstract class GapZanDatabase : RoomDatabase() {
    abstract fun appUserDao(): AppUserDao
    abstract fun messageDao(): MessageDao
    abstract fun conversationDao(): ConversationDao
    abstract fun notificationDao(): NotificationDao
    abstract fun postDao(): PostDao
    abstract fun reelDao(): ReelDao
}
