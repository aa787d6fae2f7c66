package tj.stud.gapzan.core.data.storage

class UploadTaskResult internal constructor(private val downloadUrlValue: String) {
    suspend fun await(): UploadTaskResult = this
    fun getDownloadUrl(): DownloadUrlResult = DownloadUrlResult(downloadUrlValue)
}
