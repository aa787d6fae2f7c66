/*
 * Suspend data contract for advertisements, where every call wraps its value in AppResult rather
 * than returning it bare.
 */
package tj.stud.gapzan.feature.advertising.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.advertising.domain.model.Ad
import tj.stud.gapzan.feature.advertising.domain.model.CreateAdRequest

interface AdvertisingRepository {
    suspend fun getActiveAds(): AppResult<List<Ad>>
    suspend fun getAd(id: String): AppResult<Ad>
    /**
     * Takes a request lacking id and advertiser fields and yields a complete Ad.
     */
    suspend fun createAd(request: CreateAdRequest): AppResult<Ad>
    suspend fun getMyAds(): AppResult<List<Ad>>
    suspend fun uploadImage(uri: Uri): AppResult<String>
}
