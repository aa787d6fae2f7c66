/*
 * Holds one user's profile as an immutable value: identity, text, optional image URLs, education
 * and work lists, rating, verification flags, interests, location, presence and follow counts.
 */
package tj.stud.gapzan.feature.userprofile.domain.model

import tj.stud.gapzan.core.common.science.SciencePrivilege

/**
 * Callers may omit sciencePrivilege, interests, location, presence and the counts, which default
 * to null, empty, false or zero.
 */
data class UserProfile(
    val id: String,
    val email: String,
    val displayName: String,
    val displayNameLower: String,
    val bio: String,
    val avatarUrl: String?,
    val coverUrl: String?,
    val education: List<Education>,
    val work: List<WorkExperience>,
    val achievements: List<String>,
    val rating: Double,
    val sciencePrivilege: SciencePrivilege? = null,
    val verificationStatus: String,
    val emailVerified: Boolean,
    val interests: List<String> = emptyList(),
    val customInterests: List<String> = emptyList(),
    val city: String = "",
    val country: String = "",
    val online: Boolean = false,
    val lastSeen: Long = 0L,
    val followerCount: Int = 0,
    val followingCount: Int = 0,
)
