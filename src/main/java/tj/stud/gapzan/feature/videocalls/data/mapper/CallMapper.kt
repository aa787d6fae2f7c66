/*
 * Converts a call document snapshot into a CallSession, substituting defaults for missing fields.
 * The field-key constants are public, so the same key names can be used outside this mapper.
 */
package tj.stud.gapzan.feature.videocalls.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus

object CallMapper {
    /**
     * These strings are the stored document keys. Changing one means existing documents no longer
     * map that field.
     */
    const val FIELD_MEDIA_TYPE = "mediaType"
    const val FIELD_CALLER_ID = "callerId"
    const val FIELD_CALLEE_ID = "calleeId"
    const val FIELD_CALLER_NAME = "callerDisplayName"
    const val FIELD_CALLEE_NAME = "calleeDisplayName"
    const val FIELD_STATUS = "status"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_ENDED_AT = "endedAt"
    const val FIELD_OFFER_SDP = "offerSdp"
    const val FIELD_ANSWER_SDP = "answerSdp"
    const val FIELD_CALLER_ICE = "callerIce"
    const val FIELD_CALLEE_ICE = "calleeIce"
    const val MEDIA_VIDEO = "video"

    fun fromDocument(doc: DocumentSnapshot): CallSession {
        // Non-blank string forms of the list's elements; empty when the field is not a list.
        fun stringList(key: String): List<String> {
            val any = doc.get(key)
            // For example, [" a", "", null, 5] yields [" a", "5"]. Nulls and blank strings are
            // dropped, while kept strings are not trimmed.
            return (any as? List<*>)?.mapNotNull { it?.toString()?.takeIf(String::isNotBlank) }
                ?: emptyList()
        }

        // Keys are kept as they are. Each value becomes its toString form.
        val participantNames = doc.getMap("participantNames")
            .mapValues { (_, v) -> v.toString() }

        // Missing required strings become "", and missing timestamps become 0L. endedAt, offerSdp
        // and answerSdp stay null, so their absence remains visible. A missing callType defaults
        // to "direct". A missing status reaches CallStatus.fromRaw as null.
        return CallSession(
            id = doc.id,
            mediaType = doc.getString(FIELD_MEDIA_TYPE) ?: "",
            callerId = doc.getString(FIELD_CALLER_ID) ?: "",
            calleeId = doc.getString(FIELD_CALLEE_ID) ?: "",
            callerDisplayName = doc.getString(FIELD_CALLER_NAME) ?: "",
            calleeDisplayName = doc.getString(FIELD_CALLEE_NAME) ?: "",
            status = CallStatus.fromRaw(doc.getString(FIELD_STATUS)),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            endedAt = doc.getLong(FIELD_ENDED_AT),
            offerSdp = doc.getString(FIELD_OFFER_SDP),
            answerSdp = doc.getString(FIELD_ANSWER_SDP),
            callerIceCandidates = stringList(FIELD_CALLER_ICE),
            calleeIceCandidates = stringList(FIELD_CALLEE_ICE),
            callType = doc.getString("callType") ?: "direct",
            hostId = doc.getString("hostId") ?: "",
            participantIds = stringList("participantIds"),
            participantNames = participantNames,
            pendingInvites = stringList("pendingInvites"),
            iceRestartRequestedBy = doc.getString("iceRestartRequestedBy") ?: "",
            iceRestartRequestedAt = doc.getLong("iceRestartRequestedAt") ?: 0L
        )
    }
}
