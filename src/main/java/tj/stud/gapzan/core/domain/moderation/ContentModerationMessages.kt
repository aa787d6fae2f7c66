/*
 * Fixed user-facing Russian texts for each moderation stage: checking, approved, pending review,
 * rejected and check failure.
 */
package tj.stud.gapzan.core.domain.moderation

object ContentModerationMessages {
    const val CHECKING = "Проверяется..."
    const val APPROVED = "Публикация успешно опубликована."
    const val PENDING_REVIEW = "Ваш материал находится на модерации."
    const val REJECTED = "Публикация отклонена, поскольку она нарушает правила сообщества."
    const val FAILED = "Не удалось проверить материал. Попробуйте позже."
}
