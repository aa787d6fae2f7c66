package tj.stud.gapzan.feature.moderation.presentation.navigation

import tj.stud.gapzan.feature.moderation.domain.model.ReportTargetType

/**
 * Маршруты модуля Moderation. Граф с ними подключается из [moderationGraph].
 */
object ModerationRoutes {

    const val MY_REPORTS = "moderation/my_reports"
    const val QUEUE = "moderation/queue"

    // targetType и targetId передаются строками.
    const val SUBMIT = "moderation/submit/{targetType}/{targetId}"
    const val QUEUE_DETAIL = "moderation/queue/{queueId}"

    /**
     * These names must match the placeholders in SUBMIT and QUEUE_DETAIL.
     */
    const val ARG_TARGET_TYPE = "targetType"
    const val ARG_TARGET_ID = "targetId"
    const val ARG_QUEUE_ID = "queueId"

    /** Сборка submit-роута с подстановкой target-аргументов. */
    fun submit(targetType: ReportTargetType, targetId: String): String =
        "moderation/submit/${targetType.firestoreValue}/$targetId"

    /**
     * Shares the QUEUE prefix and differs only by the extra segment, so queueId must contain no
     * slash.
     */
    fun queueDetail(queueId: String): String = "moderation/queue/$queueId"
}
