// Stand-in replacement backend for GapZan and its SDK com.galsadex.sdk, which the real server can't be had for.
// One process serves the HTTP API and the realtime WebSocket on one loopback port and keeps its state in memory:
// auth, document store, storage, push, follow, interests, admin, content moderation, project apps, /api/time and
// /api/webrtc/ice-servers. It does only what the SDK and the app call (see README, "Stand-ins").
package galsadex.server

import com.galsadex.sdk.models.SdkAuthResponse
import com.galsadex.sdk.models.SdkDownloadUrlResponse
import com.galsadex.sdk.models.SdkErrorResponse
import com.galsadex.sdk.models.SdkFileMetadata
import com.galsadex.sdk.models.SdkFileUploadResponse
import com.galsadex.sdk.models.SdkFirestoreDocument
import com.galsadex.sdk.models.SdkFirestoreQueryRequest
import com.galsadex.sdk.models.SdkFirestoreQueryResponse
import com.galsadex.sdk.models.SdkFirestoreWriteRequest
import com.galsadex.sdk.models.SdkLoginRequest
import com.galsadex.sdk.models.SdkLogoutRequest
import com.galsadex.sdk.models.SdkPasswordResetConfirm
import com.galsadex.sdk.models.SdkPasswordResetRequest
import com.galsadex.sdk.models.SdkPasswordResetResponse
import com.galsadex.sdk.models.SdkPushNotification
import com.galsadex.sdk.models.SdkPushPendingResponse
import com.galsadex.sdk.models.SdkRefreshRequest
import com.galsadex.sdk.models.SdkRegisterRequest
import io.javalin.Javalin
import io.javalin.http.Context
import io.javalin.http.HttpResponseException
import io.javalin.websocket.WsContext
import java.io.ByteArrayInputStream
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

internal val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

internal fun now() = System.currentTimeMillis()

internal fun newId() = UUID.randomUUID().toString().replace("-", "")

/** An error answered as SdkErrorResponse {error, message}, which the SDK turns into GalsaDexException. */
internal class ApiError(status: Int, val error: String, message: String) : HttpResponseException(status, message)

internal inline fun <reified T> Context.reply(value: T) {
    contentType("application/json")
    result(json.encodeToString(value))
}

internal inline fun <reified T> Context.read(): T = json.decodeFromString(body().ifBlank { "{}" })

internal fun SdkFirestoreDocument.string(key: String) = (fields[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

/**
 * Start with [start] (port 0 picks a free loopback port) and [stop]; the state lives in this object, so a stop and
 * a start on the same [port] is a server restart that keeps it. The admin is named by [adminEmail]
 * (system property gapzan.adminEmail), else it is the first user to register.
 */
class GalsaDexServer(adminEmail: String? = System.getProperty("gapzan.adminEmail")) {
    internal val accounts = Accounts(adminEmail) { docs["public/users/$it"]?.string("displayName") }
    internal val docs = ConcurrentSkipListMap<String, SdkFirestoreDocument>()
    internal val sockets = ConcurrentHashMap<String, Socket>()
    private val lastSeen = ConcurrentHashMap<String, Long>()
    private val pushes = ConcurrentHashMap<String, MutableList<SdkPushNotification>>()
    internal val files = ConcurrentHashMap<String, Pair<SdkFileMetadata, ByteArray>>()
    internal val traffic = LongArray(4)
    private val turnSecret = Accounts.newToken().toByteArray()
    private val social = Social(this)
    private var javalin: Javalin? = null

    var port = 0
        private set
    val url: String get() = "http://$HOST:$port"

    internal class Socket(val ctx: WsContext, val uid: String) {
        val paths: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    fun start(port: Int = 0): GalsaDexServer {
        val app = Javalin.create { it.showJavalinBanner = false }
        routes(app)
        social.routes(app)
        javalin = app.start(HOST, port)
        this.port = app.port()
        return this
    }

    fun stop() {
        javalin?.stop()
        javalin = null
    }

    /** The signed-in caller named by the bearer token: 401 without a valid token, 403 when blocked. */
    internal fun caller(ctx: Context): Account {
        val token = ctx.header("Authorization")?.removePrefix("Bearer ")?.trim()
        return accounts.active(accounts.byToken(token) ?: throw ApiError(401, "unauthorized", "Sign in first"))
    }

    private fun Context.user() = caller(this)

    private fun routes(app: Javalin) {
        app.exception(HttpResponseException::class.java) { e, ctx ->
            ctx.status(e.status).reply(SdkErrorResponse((e as? ApiError)?.error ?: "http_${e.status}", e.message ?: ""))
        }
        app.exception(IllegalArgumentException::class.java) { e, ctx ->
            ctx.status(400).reply(SdkErrorResponse("bad_request", e.message ?: "Bad request"))
        }
        app.exception(Exception::class.java) { e, ctx -> ctx.status(500).reply(SdkErrorResponse("internal", e.toString())) }
        app.after { ctx ->
            val status = ctx.statusCode()
            synchronized(traffic) {
                traffic[0]++
                if (status in 400..499) traffic[1]++
                if (status >= 500) traffic[2]++
                if (status == 401) traffic[3]++
            }
        }
        authRoutes(app)
        documentRoutes(app)
        storageRoutes(app)
        pushAndRealtimeRoutes(app)
        app.get("/api/time") { it.reply(buildJsonObject { put("now", now()) }) }
        app.get("/api/webrtc/ice-servers") { ctx ->
            // TURN REST credentials: the username carries its expiry, the credential is its HMAC under this server's secret.
            val username = "${now() / 1000 + 86_400}:gapzan"
            val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(turnSecret, "HmacSHA1")) }
            ctx.reply(buildJsonArray {
                add(buildJsonObject { put("urls", "stun:$HOST:3478") })
                add(buildJsonObject {
                    put("urls", "turn:$HOST:3478?transport=udp")
                    put("username", username)
                    put("credential", Base64.getEncoder().encodeToString(mac.doFinal(username.toByteArray())))
                })
            })
        }
    }

    private fun authRoutes(app: Javalin) {
        app.post("/api/auth/register") { it.reply(accounts.register(it.read<SdkRegisterRequest>())) }
        app.post("/api/auth/anonymous") { it.reply(accounts.anonymous()) }
        app.post("/api/auth/login") { ctx ->
            val request = ctx.read<SdkLoginRequest>()
            ctx.reply(accounts.login(request.email, request.password))
        }
        app.post("/api/auth/token/refresh") { it.reply<SdkAuthResponse>(accounts.refresh(it.read<SdkRefreshRequest>().refreshToken)) }
        app.get("/api/auth/me") { it.reply(it.user().sdk()) }
        app.post("/api/auth/logout") { ctx ->
            accounts.logout(ctx.header("Authorization")?.removePrefix("Bearer ")?.trim(), ctx.read<SdkLogoutRequest>().refreshToken)
            ctx.reply(buildJsonObject { put("ok", true) })
        }
        // No mail is sent, so the reset token comes back in the answer.
        app.post("/api/auth/password/reset-request") { ctx ->
            val token = accounts.requestReset(ctx.read<SdkPasswordResetRequest>().email)
            ctx.reply(SdkPasswordResetResponse("Password reset token issued", token))
        }
        app.post("/api/auth/password/reset") { ctx ->
            val request = ctx.read<SdkPasswordResetConfirm>()
            accounts.confirmReset(request.token, request.newPassword)
            ctx.reply(SdkPasswordResetResponse("Password changed"))
        }
    }

    // Document store: a document's path has any depth; a collection lists its direct children only.

    private fun documentRoutes(app: Javalin) {
        val documents = "/api/firestore/documents/<path>"
        app.get(documents) { ctx ->
            ctx.user()
            val path = normalize(ctx.pathParam("path"))
            ctx.reply(docs[path] ?: throw ApiError(404, "not_found", "Document not found: $path"))
        }
        app.put(documents) { ctx ->
            val request = ctx.read<SdkFirestoreWriteRequest>()
            ctx.reply(write(ctx.pathParam("path"), request.fields, request.merge, ctx.user().id))
        }
        app.patch(documents) { ctx -> ctx.reply(write(ctx.pathParam("path"), ctx.read<SdkFirestoreWriteRequest>().fields, true, ctx.user().id)) }
        app.delete(documents) { ctx ->
            ctx.user()
            val path = normalize(ctx.pathParam("path"))
            if (docs.remove(path) != null) publish("deleted", path, null)
            ctx.reply(buildJsonObject { put("ok", true) })
        }
        app.get("/api/firestore/collections/<path>") { ctx ->
            ctx.user()
            ctx.reply(children(ctx.pathParam("path")))
        }
        app.post("/api/firestore/query") { ctx ->
            ctx.user()
            val query = ctx.read<SdkFirestoreQueryRequest>()
            val found = children(query.collectionPath).filter { doc ->
                query.field == null || (doc.fields[query.field] as? JsonPrimitive)?.contentOrNull == query.value
            }
            ctx.reply(SdkFirestoreQueryResponse(found.take(query.limit)))
        }
    }

    private fun normalize(path: String) = path.split('/').filter { it.isNotEmpty() }.joinToString("/")

    internal fun children(collection: String): List<SdkFirestoreDocument> {
        val prefix = normalize(collection) + "/"
        return docs.subMap(prefix, prefix + '\uffff').values.filter { it.path.indexOf('/', prefix.length) < 0 }
    }

    /** Upserts [rawPath]; with [merge] each given top-level field replaces the stored one, otherwise the document is replaced. */
    internal fun write(rawPath: String, fields: Map<String, JsonElement>, merge: Boolean, uid: String?): SdkFirestoreDocument {
        val path = normalize(rawPath)
        if (path.isEmpty()) throw ApiError(400, "bad_path", "Document path is empty")
        var created = false
        val doc = docs.compute(path) { _, old ->
            created = old == null
            val now = now()
            SdkFirestoreDocument(path, if (merge && old != null) old.fields + fields else fields, old?.createdAt ?: now, now, old?.ownerId ?: uid)
        }!!
        publish(if (created) "created" else "updated", path, doc)
        if (created) pushFor(doc)
        return doc
    }

    // Push: made from new public/notifications documents and new ringing calls, sent over the socket, pending until acked.

    private fun pushFor(doc: SdkFirestoreDocument) {
        val segments = doc.path.split('/')
        if (segments.size != 3 || segments[0] != "public") return
        val createdAt = (doc.fields["createdAt"] as? JsonPrimitive)?.longOrNull ?: doc.createdAt
        val push = when {
            segments[1] == "notifications" -> SdkPushNotification(
                newId(), doc.string("title").orEmpty(), doc.string("body").orEmpty(), doc.string("type") ?: "message",
                doc.string("conversationId"), doc.string("callId"), doc.string("mediaType"), createdAt = createdAt,
            ) to doc.string("userId")
            segments[1] == "calls" && doc.string("status") == "ringing" -> SdkPushNotification(
                newId(), doc.string("callerDisplayName") ?: "Incoming call",
                if (doc.string("mediaType") == "audio") "Incoming audio call" else "Incoming video call",
                "call", callId = segments[2], mediaType = doc.string("mediaType"), createdAt = createdAt,
            ) to doc.string("calleeId")
            else -> return
        }
        val uid = push.second ?: return
        pushes.computeIfAbsent(uid) { mutableListOf() }.let { synchronized(it) { it.add(push.first) } }
        send(frame("push", json.encodeToString(push.first))) { it.uid == uid }
    }

    private fun pushAndRealtimeRoutes(app: Javalin) {
        app.get("/api/push/pending") { ctx ->
            val pending = pushes[ctx.user().id]?.let { synchronized(it) { it.toList() } }.orEmpty()
            ctx.reply(SdkPushPendingResponse(pending))
        }
        app.post("/api/push/ack") { ctx ->
            val ids = ctx.read<JsonObject>()["ids"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty().toSet()
            pushes[ctx.user().id]?.let { synchronized(it) { it.removeIf { push -> push.id in ids } } }
            ctx.reply(buildJsonObject { put("ok", true) })
        }
        val socketPath = "/api/realtime/socket"
        app.wsBeforeUpgrade(socketPath) { ctx ->
            accounts.active(accounts.byToken(ctx.queryParam("token")) ?: throw ApiError(401, "unauthorized", "Invalid token"))
        }
        app.ws(socketPath) { ws ->
            ws.onConnect { ctx ->
                val uid = accounts.byToken(ctx.queryParam("token"))?.id ?: return@onConnect ctx.closeSession(4001, "Invalid token")
                val first = !isOnline(uid)
                sockets[ctx.sessionId()] = Socket(ctx, uid)
                if (first) social.presenceChanged(uid, true)
            }
            ws.onMessage { ctx ->
                val socket = sockets[ctx.sessionId()] ?: return@onMessage
                val message = runCatching { json.parseToJsonElement(ctx.message()).jsonObject }.getOrNull() ?: return@onMessage
                val path = message["path"]?.jsonPrimitive?.contentOrNull?.let(::normalize) ?: return@onMessage
                when (message["type"]?.jsonPrimitive?.contentOrNull) {
                    "subscribe" -> socket.paths.add(path)
                    "unsubscribe" -> socket.paths.remove(path)
                }
            }
            ws.onClose { ctx -> closed(ctx.sessionId()) }
            ws.onError { ctx -> closed(ctx.sessionId()) }
        }
    }

    private fun closed(sessionId: String) {
        val socket = sockets.remove(sessionId) ?: return
        lastSeen[socket.uid] = now()
        if (!isOnline(socket.uid)) social.presenceChanged(socket.uid, false)
    }

    internal fun isOnline(uid: String) = sockets.values.any { it.uid == uid }

    internal fun lastSeen(uid: String) = if (isOnline(uid)) now() else lastSeen[uid] ?: 0L

    /** A realtime frame: payload.text is a JSON-encoded string, as the SDK reads it. */
    internal fun frame(type: String, text: String, path: String? = null) = buildJsonObject {
        put("type", type)
        put("payload", buildJsonObject {
            path?.let { put("path", it) }
            put("text", text)
        })
    }.toString()

    /** Sends a firestore event to each socket subscribed to [path] or to a path above it. */
    private fun publish(type: String, path: String, doc: SdkFirestoreDocument?) {
        val text = buildJsonObject {
            put("type", type)
            put("path", path)
            doc?.let { put("document", json.encodeToJsonElement(SdkFirestoreDocument.serializer(), it)) }
        }.toString()
        send(frame("firestore", text)) { socket -> socket.paths.any { path == it || path.startsWith("$it/") } }
    }

    internal fun send(frame: String, to: (Socket) -> Boolean) {
        sockets.values.filter(to).forEach { socket -> synchronized(socket) { runCatching { socket.ctx.send(frame) } } }
    }

    // Storage: files kept in memory; the public download needs no auth and honours Range.

    private fun storageRoutes(app: Javalin) {
        app.post("/api/storage/upload") { ctx ->
            val uid = ctx.user().id
            val part = ctx.uploadedFile("file") ?: throw ApiError(400, "no_file", "Multipart part 'file' is required")
            val bytes = part.content().use { it.readBytes() }
            val id = newId()
            val meta = SdkFileMetadata(
                id, part.filename(), part.contentType() ?: "application/octet-stream", bytes.size.toLong(),
                BUCKET, "$id.${part.extension().removePrefix(".").ifEmpty { "bin" }}", uid, now(),
            )
            files[id] = meta to bytes
            ctx.reply(SdkFileUploadResponse(meta))
        }
        app.get("/api/storage") { ctx ->
            val uid = ctx.user().id
            ctx.reply(files.values.map { it.first }.filter { it.ownerId == uid }.sortedBy { it.uploadedAt })
        }
        app.get("/api/storage/public/{fileId}") { ctx ->
            val (meta, bytes) = files[ctx.pathParam("fileId").substringBefore('.')] ?: throw ApiError(404, "not_found", "File not found")
            ctx.writeSeekableStream(ByteArrayInputStream(bytes), meta.contentType, bytes.size.toLong())
        }
        app.get("/api/storage/{fileId}/url") { ctx ->
            ctx.user()
            val id = ownFile(ctx).id
            ctx.reply(SdkDownloadUrlResponse("${ctx.scheme()}://${ctx.host()}/api/storage/public/$id", 3600))
        }
        app.delete("/api/storage/{fileId}") { ctx ->
            files.remove(ownFile(ctx).id)
            ctx.reply(buildJsonObject { put("ok", true) })
        }
    }

    private fun ownFile(ctx: Context): SdkFileMetadata {
        val user = ctx.user()
        val meta = files[ctx.pathParam("fileId")]?.first ?: throw ApiError(404, "not_found", "File not found")
        if (meta.ownerId != user.id && user.role != "admin") throw ApiError(403, "forbidden", "Not your file")
        return meta
    }

    companion object {
        const val HOST = "127.0.0.1"
        const val BUCKET = "mini-firebase-files"
    }
}

/** Starts the stand-in standalone on 127.0.0.1 at the port given as the first argument (default 8080). */
fun main(args: Array<String>) {
    val server = GalsaDexServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("GalsaDex stand-in backend at ${server.url}")
}
