/*
 * Turns Firestore document snapshots from the reports and moderation queue collections into domain
 * models, and holds the collection names, field keys and status strings used to read them. Both
 * mapper functions read the same shared field keys, so renaming a key here changes how both
 * collections are read. Absent strings become empty, an absent creation time becomes 0, and an
 * unrecognised status falls back to open or pending.
 */
package tj.stud.gapzan.feature.moderation.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.moderation.domain.model.ModerationAction
import tj.stud.gapzan.feature.moderation.domain.model.ModerationQueueItem
import tj.stud.gapzan.feature.moderation.domain.model.QueueStatus
import tj.stud.gapzan.feature.moderation.domain.model.Report
import tj.stud.gapzan.feature.moderation.domain.model.ReportReason
import tj.stud.gapzan.feature.moderation.domain.model.ReportStatus
import tj.stud.gapzan.feature.moderation.domain.model.ReportTargetType

object ModerationMapper {

    /**
     * Collection names; neither mapper function reads them.
     */
    const val COL_REPORTS = "reports"
    const val COL_QUEUE = "moderationQueue"

    const val FIELD_TARGET_TYPE = "targetType"
    const val FIELD_TARGET_ID = "targetId"
    const val FIELD_REASON = "reason"
    const val FIELD_DESCRIPTION = "description"
    const val FIELD_REPORTER_ID = "reporterId"
    const val FIELD_REPORTER_NAME = "reporterName"
    const val FIELD_STATUS = "status"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_ACTION = "action"
    const val FIELD_MODERATOR_NOTE = "moderatorNote"
    const val FIELD_RESOLVED_AT = "resolvedAt"
    const val FIELD_RESOLVED_BY = "resolvedBy"
    const val FIELD_REPORT_ID = "reportId"
    const val FIELD_RISK_SCORE = "riskScore"

    // DB uses lowercase queue status values.
    const val STATUS_QUEUE_PENDING = "pending"
    const val STATUS_QUEUE_RESOLVED = "resolved"
    const val STATUS_QUEUE_DISMISSED = "dismissed"

    /**
     * Only the closed value is compared when reading, since any status other than closed maps to
     * OPEN.
     */
    const val STATUS_REPORT_OPEN = "open"
    const val STATUS_REPORT_CLOSED = "closed"

    /**
     * Status becomes CLOSED only for the exact string "closed"; "Closed", any other value or a
     * missing field gives OPEN.
     */
    fun reportFrom(doc: DocumentSnapshot) = Report(
        id = doc.id,
        targetType = ReportTargetType.fromFirestore(doc.getString(FIELD_TARGET_TYPE)),
        targetId = doc.getString(FIELD_TARGET_ID).orEmpty(),
        reason = ReportReason.fromFirestore(doc.getString(FIELD_REASON)),
        description = doc.getString(FIELD_DESCRIPTION).orEmpty(),
        reporterId = doc.getString(FIELD_REPORTER_ID).orEmpty(),
        reporterName = doc.getString(FIELD_REPORTER_NAME).orEmpty(),
        status = if (doc.getString(FIELD_STATUS) == STATUS_REPORT_CLOSED) ReportStatus.CLOSED else ReportStatus.OPEN,
        createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L
    )

    /**
     * Unlike createdAt, resolvedAt, resolvedBy and riskScore stay null when absent, so an
     * unresolved item differs from one resolved at time 0. riskScore is narrowed from Long to Int,
     * which wraps values outside the Int range.
     */
    fun queueFrom(doc: DocumentSnapshot) = ModerationQueueItem(
        id = doc.id,
        reportId = doc.getString(FIELD_REPORT_ID).orEmpty(),
        targetType = ReportTargetType.fromFirestore(doc.getString(FIELD_TARGET_TYPE)),
        targetId = doc.getString(FIELD_TARGET_ID).orEmpty(),
        reason = ReportReason.fromFirestore(doc.getString(FIELD_REASON)),
        description = doc.getString(FIELD_DESCRIPTION).orEmpty(),
        reporterId = doc.getString(FIELD_REPORTER_ID).orEmpty(),
        reporterName = doc.getString(FIELD_REPORTER_NAME).orEmpty(),
        status = when (doc.getString(FIELD_STATUS)) {
            // Matching is exact and case-sensitive, so "RESOLVED" or an unknown value falls
            // through to PENDING.
            STATUS_QUEUE_RESOLVED -> QueueStatus.RESOLVED
            STATUS_QUEUE_DISMISSED -> QueueStatus.DISMISSED
            else -> QueueStatus.PENDING
        },
        action = ModerationAction.fromFirestore(doc.getString(FIELD_ACTION)),
        moderatorNote = doc.getString(FIELD_MODERATOR_NOTE).orEmpty(),
        createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
        resolvedAt = doc.getLong(FIELD_RESOLVED_AT),
        resolvedBy = doc.getString(FIELD_RESOLVED_BY),
        riskScore = doc.getLong(FIELD_RISK_SCORE)?.toInt()
    )
}
