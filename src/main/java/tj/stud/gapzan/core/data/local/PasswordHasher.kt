/*
 * Makes Base64 salts and salted SHA-256 hashes. Callers store the salt from generateSalt beside
 * the hash and pass both back to verify.
 */
package tj.stud.gapzan.core.data.local

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

object PasswordHasher {
    fun generateSalt(): String {
        // 16 random bytes encode to a 24-character Base64 string.
        val saltBytes = ByteArray(16).also(SecureRandom()::nextBytes)
        return Base64.getEncoder().encodeToString(saltBytes)
    }

    fun hash(password: String, salt: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // The salt is prepended to the password, so verify needs the exact stored salt string.
        val bytes = digest.digest((salt + password).toByteArray(Charsets.UTF_8))
        return Base64.getEncoder().encodeToString(bytes)
    }

    fun verify(password: String, salt: String, expectedHash: String): Boolean =
        hash(password, salt) == expectedHash
}
