/*
 * Converts a Firestore profile document into a UserProfile and turns education and work entries
 * back into plain maps for writing. fromFirestore is the entry point: any absent or wrong-typed
 * field becomes an empty, zero, false or null default. It hides unapproved avatar and cover images
 * from everyone except the document's own user and resolves stored image references through
 * StorageUrlResolver. The map builders use the same keys that parseEducation and parseWork read,
 * so both directions must change together.
 */
package tj.stud.gapzan.feature.userprofile.data.mapper

import tj.stud.gapzan.core.common.science.ScienceRatingCalculator
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.storage.StorageUrlResolver
import tj.stud.gapzan.feature.userprofile.domain.model.Education
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile
import tj.stud.gapzan.feature.userprofile.domain.model.WorkExperience

object ProfileMapper {

    private const val FIELD_DISPLAY_NAME_LOWER = "displayNameLower"
    private const val FIELD_DISPLAY_NAME = "displayName"
    private const val FIELD_PHOTO_URL = "photoUrl"
    private const val FIELD_AVATAR_URL = "avatarUrl"
    private const val FIELD_AVATAR_MODERATION_APPROVED = "avatarModerationApproved"
    private const val FIELD_COVER_URL = "coverUrl"
    private const val FIELD_COVER_MODERATION_APPROVED = "coverModerationApproved"
    private const val FIELD_BIO = "bio"
    private const val FIELD_EDUCATION = "education"
    private const val FIELD_WORK = "work"
    private const val FIELD_ACHIEVEMENTS = "achievements"
    private const val FIELD_RATING = "rating"
    private const val FIELD_VERIFICATION_STATUS = "verificationStatus"
    private const val FIELD_EMAIL_VERIFIED = "emailVerified"
    private const val FIELD_INTERESTS = "interests"
    private const val FIELD_CUSTOM_INTERESTS = "customInterests"
    private const val FIELD_EMAIL = "email"
    private const val FIELD_CITY = "city"
    private const val FIELD_COUNTRY = "country"
    private const val FIELD_ONLINE = "online"
    private const val FIELD_LAST_SEEN = "lastSeen"
    private const val FIELD_FOLLOWER_COUNT = "followerCount"
    private const val FIELD_FOLLOWING_COUNT = "followingCount"

    /**
     * viewerUserId defaults to null, and null never equals doc.id, so a caller that omits it hides
     * unapproved images even from the profile owner.
     */
    fun fromFirestore(doc: DocumentSnapshot, viewerUserId: String? = null): UserProfile {
        val displayName = doc.getString(FIELD_DISPLAY_NAME).orEmpty()
        // avatarUrl is read only when photoUrl is absent, not when it is blank, so a blank
        // photoUrl yields no avatar even if avatarUrl holds a value.
        val rawPhoto = doc.getString(FIELD_PHOTO_URL) ?: doc.getString(FIELD_AVATAR_URL)
        // A missing moderation flag counts as approved, so only an explicit false hides the image.
        val avatarApproved = doc.getBoolean(FIELD_AVATAR_MODERATION_APPROVED) ?: true
        // Unapproved images are only shown to the profile owner
        val avatarUrl = when {
            rawPhoto.isNullOrBlank() -> null
            // Example: flag false and doc.id "u2" gives null for viewer "u1", but the resolved URL
            // for viewer "u2".
            !avatarApproved && viewerUserId != doc.id -> null
            else -> StorageUrlResolver.resolve(rawPhoto)
        }
        // The cover follows the same blank and moderation rules as the avatar but has no fallback
        // field.
        val rawCover = doc.getString(FIELD_COVER_URL)
        val coverApproved = doc.getBoolean(FIELD_COVER_MODERATION_APPROVED) ?: true
        val coverUrl = when {
            rawCover.isNullOrBlank() -> null
            !coverApproved && viewerUserId != doc.id -> null
            else -> StorageUrlResolver.resolve(rawCover)
        }
        // displayNameLower falls back to the lowercased displayName. Non-string elements in the
        // achievement and interest lists are dropped silently, and sciencePrivilege is computed
        // from the same rating value with the same 0.0 default.
        return UserProfile(
            id = doc.id,
            email = doc.getString(FIELD_EMAIL).orEmpty(),
            displayName = displayName,
            displayNameLower = doc.getString(FIELD_DISPLAY_NAME_LOWER)
                ?: displayName.lowercase(),
            bio = doc.getString(FIELD_BIO).orEmpty(),
            avatarUrl = avatarUrl,
            coverUrl = coverUrl,
            education = parseEducation(doc),
            work = parseWork(doc),
            achievements = (doc.get(FIELD_ACHIEVEMENTS) as? List<*>)?.mapNotNull { it as? String }
                ?: emptyList(),
            rating = doc.getDouble(FIELD_RATING) ?: 0.0,
            sciencePrivilege = ScienceRatingCalculator.privilegeFor(doc.getDouble(FIELD_RATING) ?: 0.0),
            verificationStatus = doc.getString(FIELD_VERIFICATION_STATUS).orEmpty(),
            emailVerified = doc.getBoolean(FIELD_EMAIL_VERIFIED) ?: false,
            interests = (doc.get(FIELD_INTERESTS) as? List<*>)?.mapNotNull { it as? String } ?: emptyList(),
            customInterests = (doc.get(FIELD_CUSTOM_INTERESTS) as? List<*>)?.mapNotNull { it as? String } ?: emptyList(),
            city = doc.getString(FIELD_CITY).orEmpty(),
            country = doc.getString(FIELD_COUNTRY).orEmpty(),
            online = doc.getBoolean(FIELD_ONLINE) ?: false,
            lastSeen = doc.getLong(FIELD_LAST_SEEN) ?: 0L,
            followerCount = doc.getLong(FIELD_FOLLOWER_COUNT)?.toInt() ?: 0,
            followingCount = doc.getLong(FIELD_FOLLOWING_COUNT)?.toInt() ?: 0
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseEducation(doc: DocumentSnapshot): List<Education> {
        // A missing or non-list field gives an empty list. Each element is cast with a plain as,
        // so one non-map entry makes the whole call throw ClassCastException. Years must arrive as
        // Long: otherwise startYear becomes 0 and endYear becomes null.
        val raw = doc.get(FIELD_EDUCATION) as? List<*> ?: return emptyList()
        return raw.map { item ->
            val map = item as Map<*, *>
            Education(
                institution = map["institution"] as? String ?: "",
                degree = map["degree"] as? String ?: "",
                startYear = (map["startYear"] as? Long)?.toInt() ?: 0,
                endYear = (map["endYear"] as? Long)?.toInt()
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseWork(doc: DocumentSnapshot): List<WorkExperience> {
        val raw = doc.get(FIELD_WORK) as? List<*> ?: return emptyList()
        // Uses the same casting and defaults as parseEducation: a non-map entry throws, and
        // non-Long years become 0 or null.
        return raw.map { item ->
            val map = item as Map<*, *>
            WorkExperience(
                company = map["company"] as? String ?: "",
                title = map["title"] as? String ?: "",
                startYear = (map["startYear"] as? Long)?.toInt() ?: 0,
                endYear = (map["endYear"] as? Long)?.toInt()
            )
        }
    }

    /**
     * Years are written as Int and a null endYear stays as a null entry. These keys must match the
     * ones parseEducation reads.
     */
    fun educationToMap(item: Education) = mapOf(
        "institution" to item.institution,
        "degree" to item.degree,
        "startYear" to item.startYear,
        "endYear" to item.endYear
    )

    /**
     * Uses the same key names that parseWork reads back, with startYear as Int and endYear
     * possibly null.
     */
    fun workToMap(item: WorkExperience) = mapOf(
        "company" to item.company,
        "title" to item.title,
        "startYear" to item.startYear,
        "endYear" to item.endYear
    )
}
