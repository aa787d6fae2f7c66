/*
 * Builds the Room database file gapzan.db once and hands out its DAOs for injection. The database
 * is scoped to the singleton component. Each DAO provider is unscoped and asks that single
 * database for its DAO, so every DAO is backed by the same database instance.
 */
package tj.stud.gapzan.core.data.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import tj.stud.gapzan.core.data.local.GapZanDatabase
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.dao.ConversationDao
import tj.stud.gapzan.core.data.local.dao.MessageDao
import tj.stud.gapzan.core.data.local.dao.NotificationDao
import tj.stud.gapzan.core.data.local.dao.PostDao
import tj.stud.gapzan.core.data.local.dao.ReelDao

@Module
@InstallIn(SingletonComponent::class)
object GapZanDatabaseModule {
    /**
     * fallbackToDestructiveMigration drops and recreates the tables when the schema version
     * changes without a matching migration. Locally stored rows are lost in that case, and opening
     * the database does not fail.
     */
    @Provides
    @Singleton
    fun provideGapZanDatabase(
        @ApplicationContext context: Context,
    ): GapZanDatabase =
        Room
            .databaseBuilder(context, GapZanDatabase::class.java, "gapzan.db")
            .fallbackToDestructiveMigration()
            .build()

    /**
     * Unscoped, so Dagger calls this for each injection, while the database behind it is always
     * the singleton.
     */
    @Provides
    fun provideAppUserDao(db: GapZanDatabase): AppUserDao = db.appUserDao()

    @Provides
    fun provideConversationDao(db: GapZanDatabase): ConversationDao = db.conversationDao()

    @Provides
    fun provideMessageDao(db: GapZanDatabase): MessageDao = db.messageDao()

    @Provides
    fun providePostDao(db: GapZanDatabase): PostDao = db.postDao()

    @Provides
    fun provideReelDao(db: GapZanDatabase): ReelDao = db.reelDao()

    @Provides
    fun provideNotificationDao(db: GapZanDatabase): NotificationDao = db.notificationDao()
}
