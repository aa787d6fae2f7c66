package tj.stud.gapzan.feature.messenger.data.local

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.dao.ConversationDao
import tj.stud.gapzan.core.data.local.dao.MessageDao
import tj.stud.gapzan.core.data.local.dao.NotificationDao
import tj.stud.gapzan.core.data.session.LocalSessionProvider

/**
 * The messenger's handle on the local database tables (users, conversations, messages,
 * notifications) for the signed-in session. The chat screens read and write through
 * MessengerFirestoreDataSource, so nothing reads these tables through this class yet.
 */
@Singleton
class MessengerLocalDataSource @Inject constructor(
    private val session: LocalSessionProvider,
    private val appUserDao: AppUserDao,
    private val conversationDao: ConversationDao,
    private val messageDao: MessageDao,
    private val notificationDao: NotificationDao,
)
