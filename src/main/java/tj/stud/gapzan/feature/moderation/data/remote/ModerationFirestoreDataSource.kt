/*
 * Stores user reports and a moderation queue in Firestore. Submitting a report writes a report
 * document, then a queue document under the same id that copies the report's fields and adds
 * pending moderation state. Resolving a queue entry updates that entry and then closes the linked
 * report. Every call looks up the current user id afresh, and snapshots become domain models
 * through the mapper.
 */
package tj.stud.gapzan.feature.moderation.data.remote

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.moderation.data.mapper.ModerationMapper
import tj.stud.gapzan.feature.moderation.domain.model.ModerationAction
import tj.stud.gapzan.feature.moderation.domain.model.ModerationQueueItem
import tj.stud.gapzan.feature.moderation.domain.model.QueueStatus
import tj.stud.gapzan.feature.moderation.domain.model.Report
import tj.stud.gapzan.feature.moderation.domain.model.ResolveQueueRequest
import tj.stud.gapzan.feature.moderation.domain.model.SubmitReportRequest

@Singleton
class ModerationFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext
) {
    /**
     * Read on every access, so a sign-in or sign-out is seen at once; null means nobody is signed
     * in.
     */
    private val uid: String? get() = authUserContext.getCurrentUserId()

    /**
     * Prefers the displayName field of the user's profile document and falls back to the auth
     * context's name when that field is absent.
     */
    private suspend fun reporterName(uid: String): String =
        firestore.collection("users").document(uid).get().getString("displayName")
            ?: authUserContext.getDisplayName()

    suspend fun submitReport(request: SubmitReportRequest): Report {
        val uid = uid ?: error("Not signed in")
        // document() with no argument generates a new id, which is reused below as the queue
        // entry's id.
        val ref = firestore.collection("reports").document()
        val now = System.currentTimeMillis()
        val name = reporterName(uid)

        val reportData = hashMapOf(
            "targetType" to request.targetType.firestoreValue,
            "targetId" to request.targetId.trim(),
            "reason" to request.reason.firestoreValue,
            "description" to request.description.trim(),
            "reporterId" to uid,
            "reporterName" to name,
            "status" to "open",
            "createdAt" to now
        )
        ref.set(reportData)

        // In the map sum the right-hand entries win, so the copied status "open" becomes "pending"
        // in the queue entry.
        firestore.collection("moderationQueue").document(ref.id).set(
            reportData + mapOf(
                "reportId" to ref.id,
                "status" to "pending",
                "action" to ModerationAction.NONE.firestoreValue,
                "moderatorNote" to ""
            )
        )

        // Re-reads the stored document so the returned report reflects what was written.
        return ModerationMapper.reportFrom(ref.get())
    }

    suspend fun getMyReports(): List<Report> {
        // When signed out this returns an empty list rather than throwing.
        val uid = uid ?: return emptyList()
        // Newest first, capped at 50 reports.
        val snap = firestore
            .collection("reports")
            .whereEqualTo("reporterId", uid)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(50)
            .get()
        return snap.documents.map { ModerationMapper.reportFrom(it) }
    }

    suspend fun getPendingQueue(): List<ModerationQueueItem> {
        // Oldest pending entries first, capped at 60, across all reporters.
        val snap = firestore
            .collection("moderationQueue")
            .whereEqualTo("status", "pending")
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .limit(60)
            .get()
        return snap.documents.map { ModerationMapper.queueFrom(it) }
    }

    suspend fun getQueueItem(queueId: String): ModerationQueueItem {
        val doc = firestore.collection("moderationQueue").document(queueId).get()
        if (!doc.exists) error("Queue item not found")
        return ModerationMapper.queueFrom(doc)
    }

    suspend fun resolveQueueItem(request: ResolveQueueRequest): ModerationQueueItem {
        val uid = uid ?: error("Not signed in")
        val now = System.currentTimeMillis()
        val statusStr = when (request.status) {
            QueueStatus.RESOLVED -> "resolved"
            QueueStatus.DISMISSED -> "dismissed"
            QueueStatus.PENDING -> "pending"
        }

        val queueRef = firestore.collection("moderationQueue").document(request.queueId)
        // Read before the update to obtain the linked reportId.
        val item = ModerationMapper.queueFrom(queueRef.get())

        queueRef.update(
            mapOf(
                "status" to statusStr,
                "action" to request.action.firestoreValue,
                "moderatorNote" to request.moderatorNote.trim(),
                "resolvedAt" to now,
                "resolvedBy" to uid
            )
        )

        // The report is closed whatever status was chosen, PENDING included.
        firestore.collection("reports").document(item.reportId).update("status", "closed")

        return ModerationMapper.queueFrom(queueRef.get())
    }
}
