/*
 * Uploads an image from a Uri to storage under the user's folder, returning its download URL as
 * AppResult Success, or Error when any step throws.
 */
package tj.stud.gapzan.feature.userprofile.data.remote

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.storage.GapZanStorage

@Singleton
class ProfileStorageDataSource @Inject constructor(
    private val storage: GapZanStorage,
) {
    suspend fun uploadUserImage(
        userId: String,
        path: String,
        uri: Uri,
    ): AppResult<String> = runCatching {
        // For example, userId "u1" and path "avatar.jpg" give users/u1/avatar.jpg; slashes in path
        // add deeper levels.
        val reference = storage.reference().child("users/$userId/$path")
        reference.putFile(uri).downloadUrl.await().toString()
    }.fold(
        onSuccess = { AppResult.Success(it) },
        onFailure = { AppResult.Error(it.toAppException("Upload failed")) },
    )
}
