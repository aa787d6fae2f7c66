/*
 * Decides whether a comment document is shown to a given viewer.
 */
package tj.stud.gapzan.core.data.moderation

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot

/**
 * Комментарий с visible=false не показываем никому, кроме автора.
 */
object CommentVisibility {
    const val FIELD_VISIBLE = "visible"

    fun isVisibleToViewer(doc: DocumentSnapshot, viewerUserId: String?): Boolean {
        val visible = doc.getBoolean(FIELD_VISIBLE)
        // Null, meaning a missing field, counts as visible; only an explicit false hides the
        // comment, except from its author.
        if (visible != false) return true
        val authorId = doc.getString("authorId")
        return viewerUserId != null && authorId == viewerUserId
    }
}
