package tj.stud.gapzan.core.common.invite

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Ссылки приглашения: имя пригласившего и его id передаются в параметрах запроса.
 */
object GapZanInviteLink {
    const val SITE_JOIN: String = "https://invite.example/join/"

    /**
     * Both values are form-encoded, so a name like "Ali Vali" becomes "Ali+Vali". A blank or
     * whitespace-only name falls back to "друг".
     */
    fun build(userId: String, displayName: String): String {
        val name = displayName.trim().ifEmpty { "друг" }
        val enc = URLEncoder.encode(name, StandardCharsets.UTF_8)
        val ref = URLEncoder.encode(userId, StandardCharsets.UTF_8)
        return "${SITE_JOIN}?from=${enc}&ref=${ref}"
    }
}
