/*
 * Uploads an image picked as an Android Uri by delegating to the repository and returning its
 * String result.
 */
package tj.stud.gapzan.feature.events.domain.usecase

import android.net.Uri

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.events.domain.repository.EventsRepository

class UploadEventImageUseCase @Inject constructor(
    private val repository: EventsRepository,
) {
    /**
     * The Uri is passed through unread.
     */
    suspend operator fun invoke(uri: Uri): AppResult<String> {
        return repository.uploadEventImage(uri)
    }
}
