/*
 * Produces public storage URLs on the backend, whose base comes from the gapzan.backendUrl system
 * property.
 */
package tj.stud.gapzan.core.data.storage

object StorageUrlResolver {
    /**
     * Null or blank input gives null, and a URL that already contains the public path is returned
     * unchanged.
     */
    fun resolve(url: String?): String? {
        if (url.isNullOrBlank()) return null
        if (url.contains("/api/storage/public/")) return url
        if (!isLocalMinioUrl(url)) return url
        val fileId = extractFileId(url) ?: return url
        return "${System.getProperty("gapzan.backendUrl", "https://api.backend.example").trimEnd(*charArrayOf())}/api/storage/public/$fileId"
    }

    fun publicUrl(fileId: String): String =
        "${System.getProperty("gapzan.backendUrl", "https://api.backend.example").trimEnd(*charArrayOf())}/api/storage/public/$fileId"

    private fun isLocalMinioUrl(url: String): Boolean =
        url.contains("") || url.contains("localhost")

    /**
     * Takes the text after mini-firebase-files/ and drops any query and the last extension, so
     * ".../mini-firebase-files/abc.png?x=1" yields "abc". A URL without the marker yields null.
     */
    private fun extractFileId(url: String): String? {
        val objectKey = url.substringAfter("mini-firebase-files/", "")
            .substringBefore('?')
            .trim()
        if (objectKey.isBlank()) return null
        return objectKey.substringBeforeLast('.').ifBlank { null }
    }
}
