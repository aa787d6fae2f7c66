package tj.stud.gapzan.core.data.auth

import javax.inject.Inject
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider

/**
 * The signed-in user as the remote data sources see it: the session's user id (null when signed
 * out) and the display name cached for that user in the local database.
 */
class AuthUserContext @Inject constructor(
    private val currentUserIdProvider: CurrentUserIdProvider,
    private val appUserDao: AppUserDao,
) {
    val currentUserId: String?
        @JvmName("currentUserIdValue") get() = currentUserIdProvider.getCurrentUserId()

    fun getCurrentUserId(): String? = currentUserId

    /** Empty when no user is signed in or none is cached. */
    suspend fun getDisplayName(): String =
        currentUserId?.let { appUserDao.getById(it)?.displayName }.orEmpty()
}
