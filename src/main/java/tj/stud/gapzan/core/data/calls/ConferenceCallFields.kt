package tj.stud.gapzan.core.data.calls

/** Names shared by the audio and video conference signaling documents. */
object ConferenceCallFields {
    /**
     * Document id of the peer link between two participants under `calls/{id}/peers`. The ids are
     * sorted first, so both peers get the same id: ("bob", "amy") and ("amy", "bob") give "amy_bob".
     */
    fun linkId(userIdA: String, userIdB: String): String =
        listOf(userIdA, userIdB).sorted().joinToString("_")
}
