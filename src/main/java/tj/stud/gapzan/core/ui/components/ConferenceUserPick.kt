package tj.stud.gapzan.core.ui.components

/** Пользователь, выбираемый для конференции. */
data class ConferenceUserPick(
    val userId: String,
    val displayName: String,
    val photoUrl: String? = null,
)
