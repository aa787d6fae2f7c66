/*
 * Converts admin responses from the GalsaDex SDK into the admin panel's domain models.
 * dashboardFrom flattens a dashboard response into one AdminDashboard, pulling fields from its
 * users, content, system and trafficToday sections. statsFrom reuses that flat result to build
 * display cards, and userFrom maps a single user row. The object holds no state, so calls can be
 * made in any order.
 */
package tj.stud.gapzan.feature.adminpanel.data.mapper

import com.galsadex.sdk.models.SdkAdminDashboardResponse
import com.galsadex.sdk.models.SdkAdminUserRow

import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminDashboard
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminStat
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminUserRow

object AdminMapper {

    /**
     * Copies each value as it is, with no checks or defaults, so any field change in the SDK
     * response must be mirrored here.
     */
    fun dashboardFrom(response: SdkAdminDashboardResponse): AdminDashboard {
        return AdminDashboard(
            generatedAt = response.generatedAt,
            totalAuthUsers = response.users.totalAuthUsers,
            totalPublicProfiles = response.users.totalPublicProfiles,
            admins = response.users.admins,
            moderators = response.users.moderators,
            posts = response.content.posts,
            reels = response.content.reels,
            conversations = response.content.conversations,
            groups = response.content.groups,
            filesInStorage = response.content.filesInStorage,
            redisStatus = response.system.redis,
            redisKeys = response.system.redisKeys,
            realtimeConnections = response.system.realtimeConnections,
            apiVersion = response.system.apiVersion,
            requestsToday = response.trafficToday.totalRequests,
            errors4xxToday = response.trafficToday.errors4xx,
            errors5xxToday = response.trafficToday.errors5xx,
            authFailures401Today = response.trafficToday.authFailures401
        )
    }

    /**
     * Returns fourteen cards in a fixed order with Russian labels, each built only from the flat
     * dashboard's counters.
     */
    fun statsFrom(response: SdkAdminDashboardResponse): List<AdminStat> {
        // Going through dashboardFrom means the cards and the dashboard read the same SDK fields.
        val dash = dashboardFrom(response)
        return listOf(
            stat("users", "Пользователи (auth)", dash.totalAuthUsers),
            stat("profiles", "Публичные профили", dash.totalPublicProfiles),
            stat("admins", "Администраторы", dash.admins),
            stat("moderators", "Модераторы", dash.moderators),
            stat("posts", "Посты", dash.posts),
            stat("reels", "Рилсы", dash.reels),
            stat("conversations", "Чаты", dash.conversations),
            stat("groups", "Группы", dash.groups),
            stat("files", "Файлы", dash.filesInStorage),
            stat("redis_keys", "Ключи Redis", dash.redisKeys),
            stat("realtime", "Realtime подключения", dash.realtimeConnections),
            stat("requests", "Запросы сегодня", dash.requestsToday),
            stat("401", "Ошибки 401 сегодня", dash.authFailures401Today),
            stat("5xx", "Ошибки 5xx сегодня", dash.errors5xxToday)
        )
    }

    fun userFrom(row: SdkAdminUserRow): AdminUserRow {
        return AdminUserRow(
            id = row.id,
            displayName = row.displayName.orEmpty(),
            email = row.email,
            role = PlatformRole.fromFirestore(row.platformRole),
            accountStatus = row.accountStatus,
            moderationNote = row.moderationNote,
            createdAt = row.createdAt,
            isAnonymous = row.isAnonymous
        )
    }

    // The stat id is used both as the stat's id and its key.
    private fun stat(id: String, label: String, value: Number): AdminStat {
        // Number.toLong drops any fraction, so 3.9 becomes 3. The timestamp is read on each call,
        // so cards from one statsFrom call may differ by a few milliseconds.
        return AdminStat(
            id,
            id,
            label,
            value.toLong(),
            "",
            System.currentTimeMillis()
        )
    }
}
