/*
 * Builds a CallSession domain object from a call document, reading each field by key and using a
 * default when a field is absent or null. The field-name constants are public, so other code can
 * refer to the same keys that fromDocument reads.
 */
package tj.stud.gapzan.feature.audiocalls.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus

object CallMapper {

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
    const val MEDIA_AUDIO = "audio"

    fun fromDocument(doc: DocumentSnapshot): CallSession {
        val participantIds = doc.getStringList("participantIds")
        // Each map value is turned into text with toString, so non-string values keep their string
        // form instead of being dropped.
        val participantNames = doc.getMap("participantNames").mapValues { it.value.toString() }
        // Missing strings become "" and missing createdAt and iceRestartRequestedAt become 0.
        // callType falls back to "direct". endedAt, offerSdp and answerSdp stay null when absent.
        // A missing status is passed to CallStatus.fromRaw as null.
        return CallSession(
            id = doc.id,
            mediaType = doc.getString(FIELD_MEDIA_TYPE).orEmpty(),
            callerId = doc.getString(FIELD_CALLER_ID).orEmpty(),
            calleeId = doc.getString(FIELD_CALLEE_ID).orEmpty(),
            callerDisplayName = doc.getString(FIELD_CALLER_NAME).orEmpty(),
            calleeDisplayName = doc.getString(FIELD_CALLEE_NAME).orEmpty(),
            status = CallStatus.fromRaw(doc.getString(FIELD_STATUS)),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            endedAt = doc.getLong(FIELD_ENDED_AT),
            offerSdp = doc.getString(FIELD_OFFER_SDP),
            answerSdp = doc.getString(FIELD_ANSWER_SDP),
            callerIceCandidates = doc.getStringList(FIELD_CALLER_ICE),
            calleeIceCandidates = doc.getStringList(FIELD_CALLEE_ICE),
            callType = doc.getString("callType") ?: "direct",
            hostId = doc.getString("hostId").orEmpty(),
            participantIds = participantIds,
            participantNames = participantNames,
            pendingInvites = doc.getStringList("pendingInvites"),
            iceRestartRequestedBy = doc.getString("iceRestartRequestedBy").orEmpty(),
            iceRestartRequestedAt = doc.getLong("iceRestartRequestedAt") ?: 0L,
        )
    }

    // Reads a list field as strings, skipping null and blank entries.
    private fun DocumentSnapshot.getStringList(key: String): List<String> {
        // A missing field or a field that is not a list gives an empty list rather than an
        // exception.
        val raw = get(key) as? List<*> ?: return emptyList()
        // Entries are converted with toString before the blank check, so for example ["a", null, "
        // ", 5] yields ["a", "5"].
        return raw.mapNotNull { it?.toString()?.takeIf { s -> s.isNotBlank() } }
    }
}
