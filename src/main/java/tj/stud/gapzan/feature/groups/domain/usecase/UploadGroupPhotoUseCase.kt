/*
 * Uploads a photo by handing its Uri to the repository and returns the String it yields on
 * success; the Uri is neither checked nor read here.
 */
package tj.stud.gapzan.feature.groups.domain.usecase

import android.net.Uri
import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository

class UploadGroupPhotoUseCase @Inject constructor(
    private val repository: GroupsRepository
) : UseCase<Uri, String> {
    override suspend operator fun invoke(parameters: Uri): AppResult<String> =
        repository.uploadGroupPhoto(parameters)
}
