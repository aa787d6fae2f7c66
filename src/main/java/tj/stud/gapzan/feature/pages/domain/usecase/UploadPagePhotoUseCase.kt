/*
 * Forwards a photo Uri to PagesRepository.uploadPagePhoto and returns its AppResult<String>
 * unchanged, without any checks.
 */
package tj.stud.gapzan.feature.pages.domain.usecase

import android.net.Uri
import javax.inject.Inject
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository

class UploadPagePhotoUseCase @Inject constructor(
    private val repository: PagesRepository
) : UseCase<Uri, String> {
    override suspend fun invoke(parameters: Uri) = repository.uploadPagePhoto(parameters)
}
