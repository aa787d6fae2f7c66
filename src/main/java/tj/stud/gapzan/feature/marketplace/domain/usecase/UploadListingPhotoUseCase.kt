/*
 * A callable wrapper that hands an Android Uri to MarketplaceRepository.uploadListingPhoto and
 * returns the repository's AppResult carrying a String, with no local file handling.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase

import android.net.Uri

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository

class UploadListingPhotoUseCase @Inject constructor(
    private val repository: MarketplaceRepository
) {
    suspend operator fun invoke(uri: Uri): AppResult<String> =
        repository.uploadListingPhoto(uri)
}
