/*
 * Gives advertising operations by delegating ad reads and ad creation to a Firestore data source
 * and image uploads to a storage data source. Every override goes through the private io helper,
 * so the work runs on the IO dispatcher and thrown exceptions come back as AppResult.Error rather
 * than propagating.
 */
package tj.stud.gapzan.feature.advertising.data.repository

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.feature.advertising.data.remote.AdsFirestoreDataSource
import tj.stud.gapzan.feature.advertising.data.remote.AdsStorageDataSource
import tj.stud.gapzan.feature.advertising.domain.model.CreateAdRequest
import tj.stud.gapzan.feature.advertising.domain.repository.AdvertisingRepository

@Singleton
class AdvertisingRepositoryImpl @Inject constructor(
    private val firestore: AdsFirestoreDataSource,
    private val storage: AdsStorageDataSource,
    private val dispatchers: DispatcherProvider
) : AdvertisingRepository {

    // Runs the block on the IO dispatcher and wraps its outcome in an AppResult.
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            // A throwable with a null message gets the fallback text "Error" passed to
            // toAppException.
            runCatching { block() }.fold(
                onSuccess = { AppResult.Success(it) },
                onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) }
            )
        }

    /**
     * Return types are inferred from io, so each override yields AppResult wrapping whatever the
     * data source call returns.
     */
    override suspend fun getActiveAds() = io { firestore.getActiveAds() }
    override suspend fun getMyAds()     = io { firestore.getMyAds() }
    override suspend fun getAd(id: String)            = io { firestore.getAd(id) }
    override suspend fun createAd(request: CreateAdRequest) = io { firestore.createAd(request) }
    /**
     * Only image upload uses the storage source.
     */
    override suspend fun uploadImage(uri: Uri)  = io { storage.upload(uri) }
}
