/*
 * Immutable value for one advertisement's content, placement and advertiser; being a data class,
 * it gets value equality and copy.
 */
package tj.stud.gapzan.feature.advertising.domain.model

data class Ad(
    val id: String,
    val title: String,
    val body: String,
    val imageUrl: String?,
    val linkUrl: String,
    val placement: String,
    val advertiserId: String,
    val advertiserName: String,
    val createdAt: Long,
    val isMine: Boolean
)
