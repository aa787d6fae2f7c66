/*
 * Stores app settings on the device and pushes them to Firestore for the signed-in user. Each
 * write runs on the IO dispatcher and turns thrown exceptions into AppResult.Error. Reads come
 * only from the local store's flow, while updates save locally first and then sync remotely.
 */
package tj.stud.gapzan.feature.settings.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.settings.data.local.SettingsDataStore
import tj.stud.gapzan.feature.settings.data.remote.SettingsFirestoreDataSource
import tj.stud.gapzan.feature.settings.domain.model.AppSettings
import tj.stud.gapzan.feature.settings.domain.repository.SettingsRepository

@Singleton
class SettingsRepositoryImpl @Inject constructor(
    private val settingsDataStore: SettingsDataStore,
    private val firestoreDataSource: SettingsFirestoreDataSource,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider
) : SettingsRepository {

    /**
     * Emits what the local store holds; no remote read is made here.
     */
    override fun observeSettings(): Flow<AppSettings> = settingsDataStore.settings

    override suspend fun updateSettings(settings: AppSettings): AppResult<Unit> =
        withContext(dispatchers.io) {
            try {
                // The local save runs before the remote push, so a Firestore failure still leaves
                // the new settings stored on the device.
                settingsDataStore.save(settings)
                // The sync's result becomes this method's result, and its own errors come back as
                // a value rather than reaching the catch below.
                syncPrivacyToFirestore(settings)
            } catch (e: Exception) {
                AppResult.Error(e.toAppException(e.message ?: "Error"))
            }
        }

    override suspend fun syncPrivacyToFirestore(settings: AppSettings): AppResult<Unit> =
        withContext(dispatchers.io) {
            try {
                // Signed-out users have nothing to sync remotely.
                val uid = currentUserIdProvider.getCurrentUserId() ?: return@withContext AppResult.Success(Unit)
                firestoreDataSource.updatePrivacy(uid, settings)
                AppResult.Success(Unit)
            } catch (e: Exception) {
                AppResult.Error(e.toAppException(e.message ?: "Error"))
            }
        }
}
