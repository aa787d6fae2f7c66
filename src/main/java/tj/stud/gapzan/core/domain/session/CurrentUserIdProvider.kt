package tj.stud.gapzan.core.domain.session

/** Идентификатор текущего пользователя. */
fun interface CurrentUserIdProvider {
    /**
     * Nullable, so callers must handle having no identifier.
     */
    fun getCurrentUserId(): String?
}
