/*
 * Selects which profile image an upload targets: avatar or cover.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase

enum class ProfileImageType { AVATAR, COVER }
