/*
 * Renders a whole profile from a UserProfile and caller-supplied labels as one Column. From top to
 * bottom it shows the cover with an overlapping avatar, the name with a verification badge, the
 * online state and place, a row of five stats and an optional edit button. Titled sections follow
 * for the science title, bio, education, work and achievements, then any extra content. Labels
 * come in as parameters so each caller picks its wording, while the online, privilege and
 * placeholder texts come from resources here. Private helpers build the stat columns, the section
 * headers and the one-line education and work entries.
 */
package tj.stud.gapzan.feature.userprofile.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.Locale
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.feature.authentication.domain.model.VerificationStatus
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile
import tj.stud.gapzan.feature.userprofile.presentation.util.sciencePrivilegeTitle

/**
 * The profile itself, shared by the own and the public profile. The edit button and the settings
 * icon appear only when their callbacks are given; [followStats] is (followers, following).
 */
@Composable
fun ProfileContentBody(
    profile: UserProfile,
    ratingLabel: String,
    educationStatLabel: String,
    workStatLabel: String,
    aboutTitle: String,
    bioEmptyText: String,
    educationSectionTitle: String,
    workSectionTitle: String,
    achievementsSectionTitle: String,
    followStats: Pair<Int, Int>,
    followersLabel: String,
    followingLabel: String,
    onFollowersClick: () -> Unit,
    onFollowingClick: () -> Unit,
    modifier: Modifier = Modifier,
    editProfileLabel: String = "",
    onNavigateToSettings: (() -> Unit)? = null,
    onEditProfileClick: (() -> Unit)? = null,
    extraContent: @Composable () -> Unit = {},
) {
    // The caller's modifier is extended rather than replaced, so any size or padding it carries
    // applies outside the 16dp inner padding.
    Column(modifier.fillMaxWidth().padding(16.dp)) {
        // The avatar hangs over the cover's lower edge: the box is 40dp taller than the cover.
        Box(Modifier.fillMaxWidth().height(180.dp)) {
            // The cover is 140dp tall in a 180dp box and the 80dp avatar is anchored to the
            // bottom. The avatar therefore spans 100dp to 180dp, and its top 40dp lie over the
            // cover.
            ProfileCoverCard(imageUrl = profile.coverUrl, modifier = Modifier.fillMaxWidth().height(140.dp))
            ProfileAvatarCard(
                imageUrl = profile.avatarUrl,
                size = 80.dp,
                modifier = Modifier.align(Alignment.BottomStart).padding(start = 16.dp),
            )
            // The icon is drawn after the cover and avatar, so it sits on top in the top-right
            // corner; a null callback leaves the button out entirely.
            onNavigateToSettings?.let {
                IconButton(onClick = it, modifier = Modifier.align(Alignment.TopEnd)) {
                    Icon(Icons.Outlined.Settings, contentDescription = stringResource(R.string.profile_settings))
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(profile.displayName, style = MaterialTheme.typography.headlineSmall)
            // verificationStatus is compared as text with the enum constant's name, so only an
            // exact match with VERIFIED shows the badge.
            if (profile.verificationStatus == VerificationStatus.VERIFIED.name) {
                Spacer(Modifier.width(4.dp))
                Icon(
                    Icons.Outlined.Verified,
                    contentDescription = stringResource(R.string.profile_verified),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
        if (profile.online) {
            Text(stringResource(R.string.profile_online), color = MaterialTheme.colorScheme.primary)
        }
        // Blank parts are dropped before joining. City "Dushanbe" with a blank country gives just
        // "Dushanbe", and when both are blank the line is hidden.
        val place = listOf(profile.city, profile.country).filter { it.isNotBlank() }.joinToString(", ")
        if (place.isNotEmpty()) {
            Text(place, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Locale.ROOT fixes two decimals with a dot whatever the device locale, so a rating of
            // 4.5 becomes "4.50" before the resource string wraps it.
            ProfileStat(stringResource(R.string.profile_rating_value, String.format(Locale.ROOT, "%.2f", profile.rating)), ratingLabel)
            // The education and work stats are counts of entries, not years.
            ProfileStat(profile.education.size.toString(), educationStatLabel)
            ProfileStat(profile.work.size.toString(), workStatLabel)
            // Only the two follow stats get a click callback; the other three stay plain text.
            ProfileStat(followStats.first.toString(), followersLabel, onFollowersClick)
            ProfileStat(followStats.second.toString(), followingLabel, onFollowingClick)
        }
        // The spacer and the edit button appear only when a callback is given. The label defaults
        // to an empty string and is not checked here.
        onEditProfileClick?.let {
            Spacer(Modifier.height(12.dp))
            GapZanSecondaryButton(text = editProfileLabel, onClick = it, modifier = Modifier.fillMaxWidth())
        }
        // The science title follows from the rating; below the first threshold there is none.
        ProfileSection(stringResource(R.string.profile_privilege_title)) {
            // A null sciencePrivilege shows the empty-state text; otherwise the util function
            // turns the value into its title.
            Text(profile.sciencePrivilege?.let { sciencePrivilegeTitle(it) } ?: stringResource(R.string.profile_privilege_empty))
        }
        ProfileSection(aboutTitle) {
            // ifBlank treats a bio of only whitespace the same as an empty one.
            Text(profile.bio.ifBlank { bioEmptyText })
        }
        // The education, work and achievements sections disappear entirely when their lists are
        // empty, while the bio section always shows.
        if (profile.education.isNotEmpty()) {
            ProfileSection(educationSectionTitle) {
                profile.education.forEach { Text(entryLine(it.institution, it.degree, it.startYear, it.endYear)) }
            }
        }
        if (profile.work.isNotEmpty()) {
            ProfileSection(workSectionTitle) {
                profile.work.forEach { Text(entryLine(it.company, it.title, it.startYear, it.endYear)) }
            }
        }
        if (profile.achievements.isNotEmpty()) {
            ProfileSection(achievementsSectionTitle) {
                profile.achievements.forEach { Text("• $it") }
            }
        }
        extraContent()
    }
}

/**
 * Shows one stat as a value over a label. clickable comes before padding, so the 4dp padding is
 * part of the tap area.
 */
@Composable
private fun ProfileStat(value: String, label: String, onClick: (() -> Unit)? = null) {
    Column(
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick).padding(4.dp) else Modifier.padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, style = MaterialTheme.typography.titleMedium)
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * Emits its spacer, title and content straight into the caller's Column without a layout of its
 * own, so the 16dp spacer lands between one section and the next.
 */
@Composable
private fun ProfileSection(title: String, content: @Composable () -> Unit) {
    Spacer(Modifier.height(16.dp))
    Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
    Spacer(Modifier.height(4.dp))
    content()
}

/**
 * "Place — role, 2019–2023"; a missing end year reads as an open range, a zero start year is left
 * out.
 */
private fun entryLine(place: String, role: String, startYear: Int, endYear: Int?): String {
    // Blank place or role is dropped before joining, so no dash is left hanging: ("TNU", "") gives
    // just "TNU".
    val names = listOf(place, role).filter { it.isNotBlank() }.joinToString(" — ")
    // startYear 2019 with endYear 2023 gives ", 2019–2023", and endYear null gives ", 2019–". A
    // startYear of 0 or less drops the years even when endYear is set.
    val years = if (startYear > 0) ", $startYear–${endYear ?: ""}" else ""
    return names + years
}
