/*
 * Input for creating an ad: Ad's content fields, without id, advertiser or timestamp.
 */
package tj.stud.gapzan.feature.advertising.domain.model

data class CreateAdRequest(
    val title: String,
    val body: String,
    val imageUrl: String?,
    val linkUrl: String,
    val placement: String
)
