// Stand-in replacement backend (see GalsaDexServer.kt): follow, interests and presence, admin, content moderation
// and project apps. Counts and interests are mirrored into public/users/{uid}, where the app reads them.
package galsadex.server

import com.galsadex.sdk.models.SdkAdminContentCounts
import com.galsadex.sdk.models.SdkAdminDashboardResponse
import com.galsadex.sdk.models.SdkAdminSystemStatus
import com.galsadex.sdk.models.SdkAdminTrafficSnapshot
import com.galsadex.sdk.models.SdkAdminUserCounts
import com.galsadex.sdk.models.SdkAdminUsersResponse
import com.galsadex.sdk.models.SdkBlockUserRequest
import com.galsadex.sdk.models.SdkContentModerationJobResponse
import com.galsadex.sdk.models.SdkContentModerationResolveRequest
import com.galsadex.sdk.models.SdkContentModerationResult
import com.galsadex.sdk.models.SdkContentModerationSubmitRequest
import com.galsadex.sdk.models.SdkFindPartnerResponse
import com.galsadex.sdk.models.SdkFollowStatusResponse
import com.galsadex.sdk.models.SdkFollowUserCard
import com.galsadex.sdk.models.SdkFollowUsersPage
import com.galsadex.sdk.models.SdkInterestStatsItem
import com.galsadex.sdk.models.SdkInterestStatsResponse
import com.galsadex.sdk.models.SdkInterestUserCard
import com.galsadex.sdk.models.SdkInterestUsersPage
import com.galsadex.sdk.models.SdkMyInterestsResponse
import com.galsadex.sdk.models.SdkProjectInfo
import com.galsadex.sdk.models.SdkRegisterAppRequest
import com.galsadex.sdk.models.SdkRegisteredApp
import com.galsadex.sdk.models.SdkUpdateInterestsRequest
import com.galsadex.sdk.models.SdkUpdateUserRoleRequest
import io.javalin.Javalin
import io.javalin.http.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class Social(private val server: GalsaDexServer) {
    private class Interests(val interests: List<String>, val custom: List<String>, val city: String, val country: String)

    private val interests = ConcurrentHashMap<String, Interests>()
    @Volatile private var interestsUpdatedAt = now()
    /** (follower, followed) pairs, oldest first; guarded by itself. */
    private val follows = mutableListOf<Pair<String, String>>()
    private val jobs = ConcurrentHashMap<String, SdkContentModerationResult>()
    private val projects = ConcurrentHashMap<String, MutableList<SdkRegisteredApp>>()
    private val ok = buildJsonObject { put("ok", true) }

    private fun Context.user() = server.caller(this)

    fun routes(app: Javalin) {
        followRoutes(app)
        interestRoutes(app)
        adminRoutes(app)
        moderationRoutes(app)
        appRoutes(app)
    }

    private fun mirror(uid: String, fields: Map<String, JsonElement>) {
        server.write("public/users/$uid", fields, true, uid)
    }

    private fun profile(uid: String) = server.docs["public/users/$uid"]

    private fun name(uid: String) =
        profile(uid)?.string("displayName") ?: server.accounts.all[uid]?.let { it.displayName ?: it.email.substringBefore('@') } ?: uid

    private fun photo(uid: String) = profile(uid)?.let { it.string("photoUrl") ?: it.string("avatarUrl") }

    /** One page of [items] from the offset in ?cursor, ?limit long; the next cursor is the next offset. */
    private fun <T> Context.page(items: List<T>): Triple<List<T>, String?, Boolean> {
        val offset = queryParam("cursor")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val limit = queryParam("limit")?.toIntOrNull()?.coerceIn(1, 200) ?: 20
        val more = offset + limit < items.size
        return Triple(items.drop(offset).take(limit), if (more) "${offset + limit}" else null, more)
    }

    // Follow

    private fun followers(uid: String) = synchronized(follows) { follows.filter { it.second == uid }.map { it.first } }.asReversed()

    private fun following(uid: String) = synchronized(follows) { follows.filter { it.first == uid }.map { it.second } }.asReversed()

    private fun status(me: String, target: String) =
        SdkFollowStatusResponse(synchronized(follows) { me to target in follows }, followers(target).size, following(target).size)

    private fun mirrorCounts(vararg uids: String) = uids.forEach {
        mirror(it, mapOf("followerCount" to JsonPrimitive(followers(it).size), "followingCount" to JsonPrimitive(following(it).size)))
    }

    private fun followCard(uid: String) =
        SdkFollowUserCard(uid, name(uid), photo(uid), interests[uid]?.city.orEmpty(), interests[uid]?.country.orEmpty(), server.isOnline(uid))

    private fun followRoutes(app: Javalin) {
        app.get("/api/follow/{userId}/status") { ctx -> ctx.reply(status(ctx.user().id, ctx.pathParam("userId"))) }
        app.post("/api/follow/{userId}") { ctx ->
            val me = ctx.user().id
            val target = ctx.pathParam("userId")
            if (target == me) throw ApiError(400, "self_follow", "You can't follow yourself")
            if (server.accounts.all[target] == null) throw ApiError(404, "user_not_found", "User not found")
            if (synchronized(follows) { me to target !in follows && follows.add(me to target) }) mirrorCounts(me, target)
            ctx.reply(status(me, target))
        }
        app.delete("/api/follow/{userId}") { ctx ->
            val me = ctx.user().id
            val target = ctx.pathParam("userId")
            if (synchronized(follows) { follows.remove(me to target) }) mirrorCounts(me, target)
            ctx.reply(ok)
        }
        app.get("/api/follow/{userId}/followers") { ctx ->
            ctx.user()
            val (users, next, more) = ctx.page(followers(ctx.pathParam("userId")))
            ctx.reply(SdkFollowUsersPage(users.map(::followCard), next, more))
        }
        app.get("/api/follow/{userId}/following") { ctx ->
            ctx.user()
            val (users, next, more) = ctx.page(following(ctx.pathParam("userId")))
            ctx.reply(SdkFollowUsersPage(users.map(::followCard), next, more))
        }
    }

    // Interests and presence: a user's slugs are the catalog ones chosen plus "custom-…" slugs of their own words.

    private fun slugs(uid: String): List<String> =
        interests[uid]?.let { mine -> mine.interests + mine.custom.map(::customSlug) }.orEmpty().distinct()

    private fun customSlug(text: String) =
        "custom-" + text.lowercase().split(WORD_SPLIT).filter { it.isNotEmpty() }.joinToString("-")

    private fun title(slug: String) =
        CATALOG[slug]?.first ?: slug.removePrefix("custom-").replace('-', ' ').replaceFirstChar { it.titlecase() }

    private fun myInterests(uid: String) = interests[uid].let {
        SdkMyInterestsResponse(
            it?.interests.orEmpty(), it?.custom.orEmpty(), it?.city.orEmpty(), it?.country.orEmpty(),
            server.isOnline(uid), server.lastSeen(uid),
        )
    }

    private fun interestCard(me: String, uid: String): SdkInterestUserCard {
        val mine = slugs(me).toSet()
        val theirs = slugs(uid)
        val shared = theirs.filter { it in mine }
        val union = (mine + theirs).size
        return SdkInterestUserCard(
            uid, name(uid), photo(uid), interests[uid]?.city.orEmpty(), interests[uid]?.country.orEmpty(),
            server.isOnline(uid), server.lastSeen(uid), theirs, if (union == 0) 0 else shared.size * 100 / union, shared,
        )
    }

    private fun others(me: String) = interests.keys.filter { it != me }
        .map { interestCard(me, it) }
        .sortedWith(compareByDescending<SdkInterestUserCard> { it.online }.thenByDescending { it.lastSeen })

    /** An "interests" realtime event, sent to every socket subscribed to some interests/ path. */
    private fun interestsEvent(path: String, kind: String) {
        val text = buildJsonObject {
            put("kind", kind)
            put("updatedAt", interestsUpdatedAt)
        }.toString()
        server.send(server.frame("interests", text, path)) { socket -> socket.paths.any { it.startsWith("interests/") } }
    }

    fun presenceChanged(uid: String, online: Boolean) {
        mirror(uid, mapOf("online" to JsonPrimitive(online), "lastSeen" to JsonPrimitive(now())))
        if (interests.containsKey(uid)) interestsEvent("interests/presence", "presence")
    }

    private fun interestRoutes(app: Javalin) {
        app.get("/api/interests/stats") { ctx ->
            ctx.user()
            val holders = interests.keys.associateWith(::slugs)
            val items = (CATALOG.keys + holders.values.flatten()).distinct().map { slug ->
                val users = holders.filterValues { slug in it }.keys
                SdkInterestStatsItem(slug, title(slug), CATALOG[slug]?.second ?: "✨", users.size, users.count(server::isOnline))
            }
            ctx.reply(SdkInterestStatsResponse(items, interestsUpdatedAt))
        }
        app.get("/api/interests/me") { ctx -> ctx.reply(myInterests(ctx.user().id)) }
        // Keys left out of the request (empty lists, no city) clear those values.
        app.put("/api/interests/me") { ctx ->
            val uid = ctx.user().id
            val request = ctx.read<SdkUpdateInterestsRequest>()
            val updated = Interests(
                request.interests.distinct(), request.customInterests.map(String::trim).filter(String::isNotEmpty).distinct(),
                request.city.orEmpty().trim(), request.country.orEmpty().trim(),
            )
            interests[uid] = updated
            interestsUpdatedAt = now()
            mirror(uid, mapOf(
                "interests" to JsonArray(updated.interests.map(::JsonPrimitive)),
                "customInterests" to JsonArray(updated.custom.map(::JsonPrimitive)),
                "city" to JsonPrimitive(updated.city),
                "country" to JsonPrimitive(updated.country),
            ))
            interestsEvent("interests/stats", "stats")
            ctx.reply(myInterests(uid))
        }
        app.get("/api/interests/partner") { ctx ->
            val best = others(ctx.user().id).filter { it.sharedInterests.isNotEmpty() }
                .maxWithOrNull(compareBy<SdkInterestUserCard> { it.matchPercent }.thenBy { it.online })
            ctx.reply(if (best != null) SdkFindPartnerResponse(best) else SdkFindPartnerResponse(message = "No one shares your interests yet"))
        }
        app.get("/api/interests/{slug}/users") { ctx ->
            val slug = ctx.pathParam("slug")
            val (users, next, more) = ctx.page(others(ctx.user().id).filter { slug in it.interests })
            ctx.reply(SdkInterestUsersPage(users, next, more))
        }
    }

    // Admin

    private fun Context.admin() = user().also { if (it.role != "admin") throw ApiError(403, "forbidden", "Admins only") }

    private fun Context.target() =
        server.accounts.all[pathParam("userId")] ?: throw ApiError(404, "user_not_found", "User not found")

    private fun adminRoutes(app: Javalin) {
        app.get("/api/admin/dashboard") { ctx ->
            ctx.admin()
            val accounts = server.accounts.all.values
            val traffic = synchronized(server.traffic) { server.traffic.copyOf() }
            fun count(collection: String) = server.children(collection).size
            ctx.reply(SdkAdminDashboardResponse(
                now(),
                SdkAdminUserCounts(accounts.size, count("public/users"), accounts.count { it.role == "admin" }, accounts.count { it.role == "moderator" }),
                SdkAdminContentCounts(
                    count("public/posts"), count("public/reels"), count("public/conversations"), count("public/groups"),
                    server.files.size, server.files.size, server.docs.keys.count { it.startsWith("public/calls/") },
                ),
                SdkAdminSystemStatus("none", 0, server.sockets.size, "stand-in"),
                SdkAdminTrafficSnapshot(traffic[0], traffic[1], traffic[2], traffic[3]),
            ))
        }
        app.get("/api/admin/users") { ctx ->
            ctx.admin()
            val limit = ctx.queryParam("limit")?.toIntOrNull() ?: 100
            ctx.reply(SdkAdminUsersResponse(server.accounts.all.values.sortedByDescending { it.createdAt }.take(limit).map { it.row() }))
        }
        app.patch("/api/admin/users/{userId}/role") { ctx ->
            ctx.admin()
            val role = ctx.read<SdkUpdateUserRoleRequest>().platformRole
            if (role !in ROLES) throw ApiError(400, "invalid_role", "Unknown role: $role")
            val target = ctx.target().also { it.role = role }
            mirror(target.id, mapOf("platformRole" to JsonPrimitive(role)))
            ctx.reply(target.row())
        }
        app.post("/api/admin/users/{userId}/block") { ctx ->
            ctx.admin()
            val note = ctx.read<SdkBlockUserRequest>().note
            ctx.reply(ctx.target().apply { status = "blocked"; this.note = note }.row())
        }
        app.post("/api/admin/users/{userId}/unblock") { ctx ->
            ctx.admin()
            ctx.reply(ctx.target().apply { status = "active"; note = null }.row())
        }
    }

    // Content moderation: a rule-based decision from the submitted text; one flagged word asks a moderator (the job joins
    // public/moderationQueue, and resolving it closes the item there and decides the content the job names), two reject.

    private fun message(status: String) = when (status) {
        "APPROVED" -> "Content approved"
        "PENDING_REVIEW" -> "Content is waiting for a moderator"
        else -> "Content breaks the community rules"
    }

    /**
     * The document holding a job's content and the fields the app writes there once moderation decides: approved shows it,
     * rejected keeps it hidden as it was held. A comment's id is "<collection>/<parentId>/<commentId>"
     * (CommentModerationIds); an avatar's or a cover's names its user.
     */
    private fun decided(job: SdkContentModerationResult, approve: Boolean): Pair<String, Map<String, JsonElement>>? {
        val shown = JsonPrimitive(approve)
        val status = "moderationStatus" to JsonPrimitive(if (approve) "approved" else "rejected")
        val id = job.contentId
        return when (job.contentType) {
            "POST", "PHOTO" -> "posts/$id" to mapOf("visibility" to JsonPrimitive(if (approve) "public" else "hidden"), status)
            "REEL" -> "reels/$id" to mapOf("feedEligible" to shown, status)
            "LIVE" -> "live_streams/$id" to mapOf("feedEligible" to shown, status)
            "STORY" -> "stories/$id" to mapOf("visible" to shown, status)
            "COMMENT" -> id.split('/').takeIf { it.size == 3 }?.let { (collection, parentId, commentId) ->
                "$collection/$parentId/comments/$commentId" to mapOf("visible" to shown, status)
            }
            "AVATAR" -> "users/${id.substringAfterLast('/')}" to mapOf("avatarModerationApproved" to shown)
            "COVER" -> "users/${id.substringAfterLast('/')}" to mapOf("coverModerationApproved" to shown)
            else -> null
        }
    }

    private fun moderationRoutes(app: Javalin) {
        app.post("/api/content-moderation/submit") { ctx ->
            val uid = ctx.user().id
            val request = ctx.read<SdkContentModerationSubmitRequest>()
            val text = (listOfNotNull(request.title, request.description, request.audioTranscript, request.ocrText) + request.hashtags)
                .joinToString(" ").lowercase()
            val hits = text.split(WORD_SPLIT).filter { it in FLAGGED }.distinct()
            val (status, decision) = when (hits.size) {
                0 -> "APPROVED" to "AUTO_APPROVE"
                1 -> "PENDING_REVIEW" to "MANUAL_REVIEW"
                else -> "REJECTED" to "AUTO_REJECT"
            }
            val now = now()
            val job = SdkContentModerationResult(
                newId(), request.contentType, request.contentId, uid, status, decision, (hits.size * 45).coerceAtMost(100),
                hits, message(status), now, now.takeIf { status != "PENDING_REVIEW" },
            )
            jobs[job.jobId] = job
            // A job left to a moderator joins the moderation queue under its job id, as an AI item.
            if (status == "PENDING_REVIEW") {
                val fields = mapOf(
                    "reportId" to "ai:${job.jobId}", "reason" to "ai_moderation", "status" to "pending", "action" to "none",
                    "targetType" to request.contentType.lowercase(), "targetId" to request.contentId,
                    "description" to listOfNotNull(request.title, request.description).joinToString(" "),
                    "reporterId" to uid, "reporterName" to name(uid), "moderatorNote" to "",
                ).mapValues { JsonPrimitive(it.value) } + mapOf("riskScore" to JsonPrimitive(job.riskScore), "createdAt" to JsonPrimitive(now))
                server.write("public/moderationQueue/${job.jobId}", fields, false, uid)
            }
            ctx.reply(SdkContentModerationJobResponse(job.jobId, status, job.userMessage))
        }
        app.get("/api/content-moderation/jobs/{jobId}") { ctx ->
            ctx.user()
            ctx.reply(jobs[ctx.pathParam("jobId")] ?: throw ApiError(404, "not_found", "Moderation job not found"))
        }
        app.post("/api/content-moderation/jobs/{jobId}/resolve") { ctx ->
            val moderator = ctx.user().also { if (it.role !in setOf("admin", "moderator")) throw ApiError(403, "forbidden", "Moderators only") }
            val job = jobs[ctx.pathParam("jobId")] ?: throw ApiError(404, "not_found", "Moderation job not found")
            val request = ctx.read<SdkContentModerationResolveRequest>()
            val status = if (request.approve) "APPROVED" else "REJECTED"
            val resolved = job.copy(status = status, userMessage = message(status), completedAt = now())
            jobs[job.jobId] = resolved
            server.docs["public/moderationQueue/${job.jobId}"]?.let { item ->
                val fields = mapOf(
                    "status" to JsonPrimitive(if (request.approve) "resolved" else "dismissed"),
                    "moderatorNote" to JsonPrimitive(request.moderatorNote), "resolvedBy" to JsonPrimitive(moderator.id),
                    "resolvedAt" to JsonPrimitive(resolved.completedAt),
                )
                server.write(item.path, fields, true, moderator.id)
            }
            decided(job, request.approve)?.let { (path, fields) ->
                server.docs["public/$path"]?.let { server.write(it.path, fields, true, moderator.id) }
            }
            ctx.reply(resolved)
        }
    }

    // Project apps

    private fun projectNumber(projectId: String) = (projectId.hashCode().toLong() and 0xffffffffL).toString()

    private fun appsOf(projectId: String): List<SdkRegisteredApp> = projects[projectId].orEmpty().toList()

    private fun appRoutes(app: Javalin) {
        app.get("/api/projects/{projectId}") { ctx ->
            ctx.user()
            val id = ctx.pathParam("projectId")
            ctx.reply(SdkProjectInfo(id, projectNumber(id), id, appsOf(id)))
        }
        app.post("/api/projects/{projectId}/apps") { ctx ->
            val uid = ctx.user().id
            val id = ctx.pathParam("projectId")
            val request = ctx.read<SdkRegisterAppRequest>()
            if (request.platform == "android" && request.packageName.isNullOrBlank()) {
                throw ApiError(400, "package_required", "An Android app needs its package name")
            }
            val registered = SdkRegisteredApp(
                "1:${projectNumber(id)}:${request.platform}:${newId().take(16)}", id, request.platform, request.displayName,
                request.packageName, request.bundleId, request.sha1Fingerprints, Accounts.newToken(), uid, now(),
            )
            projects.computeIfAbsent(id) { CopyOnWriteArrayList() }.add(registered)
            ctx.reply(registered)
        }
        app.get("/api/projects/{projectId}/apps") { ctx ->
            ctx.user()
            ctx.reply(appsOf(ctx.pathParam("projectId")))
        }
        app.get("/api/projects/{projectId}/apps/{appId}") { ctx ->
            ctx.user()
            val appId = ctx.pathParam("appId")
            ctx.reply(appsOf(ctx.pathParam("projectId")).firstOrNull { it.appId == appId } ?: throw ApiError(404, "not_found", "App not found"))
        }
    }

    companion object {
        private val WORD_SPLIT = Regex("[^\\p{L}\\p{N}]+")
        private val ROLES = setOf("admin", "moderator", "user")
        private val FLAGGED = setOf(
            "spam", "scam", "fraud", "porn", "nude", "violence", "kill", "drugs", "weapon", "terror", "casino",
            "спам", "мошенничество", "порно", "насилие", "наркотики", "оружие", "казино",
        )
        /** The app's interest catalog (core/data/interests/InterestCatalog): slug to title and emoji. */
        private val CATALOG = linkedMapOf(
            "ai" to ("Искусственный интеллект" to "🤖"),
            "programming" to ("Программирование" to "💻"),
            "android" to ("Android" to "📱"),
            "football" to ("Футбол" to "⚽"),
            "travel" to ("Путешествия" to "✈️"),
            "science" to ("Наука" to "🔬"),
            "business" to ("Бизнес" to "💼"),
            "tnu" to ("Учёба в ТНУ" to "🎓"),
            "languages" to ("Языки" to "🌍"),
            "music" to ("Музыка" to "🎵"),
        )
    }
}
