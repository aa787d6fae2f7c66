// Stand-in replacement backend (see GalsaDexServer.kt): the accounts, tokens and password resets behind /api/auth.
package galsadex.server

import com.galsadex.sdk.models.SdkAdminUserRow
import com.galsadex.sdk.models.SdkAuthResponse
import com.galsadex.sdk.models.SdkRegisterRequest
import com.galsadex.sdk.models.SdkUser
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

internal class Account(
    val id: String,
    val email: String,
    @Volatile var password: String,
    val displayName: String?,
    val createdAt: Long,
    val isAnonymous: Boolean,
    @Volatile var role: String,
    private val profileName: (String) -> String?,
) {
    @Volatile var status = "active"
    @Volatile var note: String? = null

    /** The name of the user's profile document, which the app edits, when there is one; the registration name otherwise. */
    private fun name() = profileName(id) ?: displayName

    fun sdk() = SdkUser(id, email, name(), createdAt, isAnonymous, role)

    fun row() = SdkAdminUserRow(id, email, name(), role, status, note, createdAt, isAnonymous)
}

/**
 * The admin is the account whose e-mail [adminEmail] names, or the first one registered when it names none.
 * Refresh tokens rotate, but a used one stays valid for [REFRESH_GRACE_MS], since the app may refresh twice at once.
 */
internal class Accounts(private val adminEmail: String?, private val profileName: (String) -> String?) {
    val all = ConcurrentHashMap<String, Account>()
    private val access = ConcurrentHashMap<String, Pair<String, Long>>()
    private val refresh = ConcurrentHashMap<String, Pair<String, Long>>()
    private val resets = ConcurrentHashMap<String, Pair<String, Long>>()

    fun byEmail(email: String) = all.values.firstOrNull { !it.isAnonymous && it.email.equals(email.trim(), ignoreCase = true) }

    fun register(request: SdkRegisterRequest): SdkAuthResponse {
        val email = request.email.trim()
        if (!EMAIL.matches(email)) throw ApiError(400, "invalid_email", "Email is invalid")
        checkPassword(request.password)
        val account = synchronized(this) {
            if (byEmail(email) != null) throw ApiError(409, "email_exists", "Email is already registered")
            val admin = if (adminEmail.isNullOrBlank()) all.values.none { !it.isAnonymous } else email.equals(adminEmail, ignoreCase = true)
            Account(newId(), email, request.password, request.displayName?.ifBlank { null }, now(), false, if (admin) "admin" else "user", profileName)
                .also { all[it.id] = it }
        }
        return session(account)
    }

    fun anonymous() = session(Account(newId(), "", "", null, now(), true, "user", profileName).also { all[it.id] = it })

    fun login(email: String, password: String): SdkAuthResponse {
        val account = byEmail(email) ?: throw ApiError(404, "user_not_found", "User not found")
        if (account.password != password) throw ApiError(401, "invalid_credentials", "Invalid email or password")
        return session(active(account))
    }

    fun refresh(token: String): SdkAuthResponse {
        val (uid, usedAt) = refresh.compute(token) { _, old -> old?.let { if (it.second == 0L) it.first to now() else it } }
            ?: throw ApiError(401, "invalid_refresh_token", "Refresh token is invalid")
        if (now() - usedAt > REFRESH_GRACE_MS) {
            refresh.remove(token)
            throw ApiError(401, "invalid_refresh_token", "Refresh token was already used")
        }
        return session(active(all.getValue(uid)))
    }

    fun logout(accessToken: String?, refreshToken: String?) {
        accessToken?.let(access::remove)
        refreshToken?.let(refresh::remove)
    }

    fun byToken(token: String?): Account? {
        val (uid, expiresAt) = access[token ?: return null] ?: return null
        return if (expiresAt < now()) null else all[uid]
    }

    fun active(account: Account): Account =
        if (account.status == "blocked") throw ApiError(403, "blocked", "Account is blocked") else account

    fun requestReset(email: String): String {
        val account = byEmail(email) ?: throw ApiError(404, "user_not_found", "User not found")
        // A six-digit code, the form the app's reset screen takes.
        var code: String
        do code = "%06d".format(random.nextInt(1_000_000))
        while (resets.putIfAbsent(code, account.id to now() + RESET_TTL_MS) != null)
        return code
    }

    fun confirmReset(token: String, newPassword: String) {
        checkPassword(newPassword)
        val (uid, expiresAt) = resets.remove(token) ?: throw ApiError(400, "invalid_token", "Reset token is invalid")
        if (expiresAt < now()) throw ApiError(400, "invalid_token", "Reset token has expired")
        all.getValue(uid).password = newPassword
        refresh.values.removeIf { it.first == uid }
    }

    private fun session(account: Account): SdkAuthResponse {
        val now = now()
        access.values.removeIf { it.second < now }
        refresh.values.removeIf { it.second != 0L && now - it.second > REFRESH_GRACE_MS }
        val token = newToken().also { access[it] = account.id to now + ACCESS_TTL_MS }
        val refreshToken = newToken().also { refresh[it] = account.id to 0L }
        return SdkAuthResponse(token, refreshToken, account.sdk(), ACCESS_TTL_MS)
    }

    private fun checkPassword(password: String) {
        if (password.length < 6) throw ApiError(400, "weak_password", "Password is too weak: use at least 6 characters")
    }

    companion object {
        const val ACCESS_TTL_MS = 60 * 60_000L
        const val REFRESH_GRACE_MS = 30_000L
        const val RESET_TTL_MS = 60 * 60_000L
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val random = SecureRandom()

        fun newToken(): String = ByteArray(32).also(random::nextBytes).let(Base64.getUrlEncoder().withoutPadding()::encodeToString)
    }
}
