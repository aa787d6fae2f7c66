/*
 * One labelled metric value with its unit and update time.
 */
package tj.stud.gapzan.feature.adminpanel.domain.model

data class AdminStat(
    val id: String,
    val metricKey: String,
    val label: String,
    val value: Long,
    val unit: String,
    val updatedAt: Long,
)
