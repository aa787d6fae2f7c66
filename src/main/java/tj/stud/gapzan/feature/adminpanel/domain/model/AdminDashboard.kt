/*
 * Immutable snapshot of platform-wide admin figures: user and role counts, content and storage
 * totals, Redis and realtime status, and today's request, error and 401 counts.
 */
package tj.stud.gapzan.feature.adminpanel.domain.model

data class AdminDashboard(
    val generatedAt: Long,
    val totalAuthUsers: Int,
    val totalPublicProfiles: Int,
    val admins: Int,
    val moderators: Int,
    val posts: Int,
    val reels: Int,
    val conversations: Int,
    val groups: Int,
    val filesInStorage: Int,
    val redisStatus: String,
    val redisKeys: Long,
    val realtimeConnections: Int,
    val apiVersion: String,
    val requestsToday: Long,
    val errors4xxToday: Long,
    val errors5xxToday: Long,
    val authFailures401Today: Long,
)
