package tj.stud.gapzan.feature.authentication.data.local

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.entity.AppUserEntity
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.users.PublicUserDataSource
import tj.stud.gapzan.feature.authentication.data.local.dao.AuthDao
import tj.stud.gapzan.feature.authentication.data.local.entity.CachedUserEntity
import tj.stud.gapzan.feature.authentication.data.mapper.UserMapper
import tj.stud.gapzan.feature.authentication.domain.model.User

/**
 * Локальный источник данных для аутентификации.
 *
 * Отвечает за управление сессией и кэширование данных пользователя:
 * - [saveSession]/[clearSession] — хранение ID пользователя через [LocalSessionProvider]
 * - [observeCurrentUser] — реактивный поток с данными текущего пользователя из кэша
 * - [cacheUser]/[getCachedUser] — прямое низкоуровневое кэширование без установки сессии
 */
@Singleton
class AuthLocalDataSource @Inject constructor(
    private val authDao: AuthDao,
    private val session: LocalSessionProvider,
    private val appUserDao: AppUserDao,
    private val publicUserDataSource: PublicUserDataSource,
) {
    val sessionUserId: Flow<String?> = session.observeCurrentUserId()
    val isLoggedIn: Flow<Boolean> = session.isLoggedIn
    val twoFactorPendingUserId: Flow<String?> = session.twoFactorPendingUserId

    /**
     * Поток с данными текущего пользователя на основе сессии.
     * Автоматически переключается при смене сессии через [flatMapLatest].
     */
    fun observeCurrentUser(): Flow<User?> =
        sessionUserId.flatMapLatest { userId ->
            if (userId == null) flowOf(null)
            else authDao.observeUser(userId).map { entity ->
                entity?.let(UserMapper::fromEntity)
            }
        }

    /**
     * Кэширует [user] без установки сессии.
     */
    suspend fun cacheUser(user: User) {
        authDao.insertUser(UserMapper.toEntity(user))
        syncAppUser(user)
    }

    /** Сохраняет сессию: кэширует пользователя и устанавливает его как текущего. */
    suspend fun saveSession(user: User) {
        // The user is cached before the session id is set, so that observeCurrentUser finds the
        // row as soon as the new id is emitted rather than first emitting null.
        cacheUser(user)
        session.saveSession(user.id)
    }

    private suspend fun syncAppUser(user: User) {
        val now = System.currentTimeMillis()
        val displayName = user.displayName?.takeIf { it.isNotBlank() }
            ?: user.email.substringBefore('@')

        // User has no cover, bio, password or rating, so these columns keep the stored row's
        // values, or are written as null, empty strings or 0.0 for a new row.
        val existing = appUserDao.getById(user.id)
        appUserDao.upsert(
            AppUserEntity(
                id = user.id,
                email = user.email,
                displayName = displayName,
                displayNameLower = displayName.lowercase(),
                photoUrl = user.photoUrl,
                coverUrl = existing?.coverUrl,
                bio = existing?.bio ?: "",
                passwordHash = existing?.passwordHash ?: "",
                passwordSalt = existing?.passwordSalt ?: "",
                emailVerified = user.emailVerified,
                twoFactorEnabled = user.twoFactorEnabled,
                verificationStatus = user.verificationStatus.name,
                rating = existing?.rating ?: 0.0,
                createdAt = user.createdAt,
                updatedAt = now,
            )
        )
        // Ошибки обновления публичного профиля игнорируются.
        runCatching {
            // The local writes above have already finished when this call runs. A failure here is
            // swallowed, so caching and saveSession still succeed.
            publicUserDataSource.upsertPublicUser(
                userId = user.id,
                email = user.email,
                displayName = displayName,
                photoUrl = user.photoUrl,
                emailVerified = user.emailVerified,
                verificationStatus = user.verificationStatus.name,
                createdAt = user.createdAt,
            )
        }
    }

    suspend fun setTwoFactorPending(userId: String) {
        session.setTwoFactorPending(userId)
    }

    /** Очищает кэш и сбрасывает сохранённую сессию. */
    suspend fun clearSession() {
        // Clearing the cache first makes observeCurrentUser emit null for the old id before the
        // session itself is reset.
        authDao.clearAll()
        session.clearSession()
    }

    /**
     * This reads the latest cached row without checking the session, so it can return a user after
     * logout only if the cache was refilled.
     */
    suspend fun getCachedUser(): User? =
        authDao.getLatestUser()?.let(UserMapper::fromEntity)

    /**
     * Unlike cacheUser(User), this overload skips syncAppUser, so neither the app user table nor
     * the public profile is updated.
     */
    suspend fun cacheUser(entity: CachedUserEntity) {
        authDao.insertUser(entity)
    }
}
