/*
 * Lays out the interest part of the profile editor as a controlled form. Predefined catalog slugs
 * become toggle chips, and a chip is selected when its slug is in the given set. Free-text
 * interests get an input field, an add button and a row of chips. City and country are plain text
 * fields. Each tap or keystroke only calls back with a slug, a text or an interest, so the caller
 * must pass the new values back in before anything changes on screen.
 */
package tj.stud.gapzan.feature.userprofile.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.data.interests.InterestCatalog
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.userprofile.R

/**
 * Catalog interests as toggle chips, the user's own interests as chips that remove themselves
 * when tapped, and the city and country fields. It holds no state; every value comes from the
 * caller.
 */
@Composable
fun EditProfileInterestsSection(
    selectedInterests: Set<String>,
    customInterests: List<String>,
    customInterestInput: String,
    city: String,
    country: String,
    onToggleInterest: (String) -> Unit,
    onCustomInterestInput: (String) -> Unit,
    onAddCustomInterest: () -> Unit,
    onRemoveCustomInterest: (String) -> Unit,
    onCityChange: (String) -> Unit,
    onCountryChange: (String) -> Unit,
) {
    Column {
        Text(stringResource(R.string.profile_interests_hint), style = MaterialTheme.typography.bodyMedium)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Chips follow the catalog's order, not the selection's order, and a slug in
            // selectedInterests that is not among predefinedSlugs gets no chip. A toggle always
            // sends the slug, never the emoji-and-title label shown on the chip.
            InterestCatalog.predefinedSlugs.forEach { slug ->
                FilterChip(
                    selected = slug in selectedInterests,
                    onClick = { onToggleInterest(slug) },
                    label = { Text("${InterestCatalog.emoji(slug)} ${InterestCatalog.title(slug)}") },
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the field all the width the add button leaves over, so the button
            // keeps its natural size at the end of the row.
            GapZanTextField(
                value = customInterestInput,
                onValueChange = onCustomInterestInput,
                label = stringResource(R.string.profile_custom_interest),
                modifier = Modifier.weight(1f),
            )
            Spacer(Modifier.width(8.dp))
            // The add callback carries no text, so the caller must read the value from its own
            // copy of customInterestInput. The field then shows whatever value the caller sets
            // next, for example an empty string to clear it.
            TextButton(onClick = onAddCustomInterest) {
                Text(stringResource(R.string.profile_add_custom_interest))
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Tapping anywhere on the chip, not only on the close icon, sends the chip's text to
            // the remove callback. The icon has a null description, so screen readers hear only
            // the interest label.
            customInterests.forEach { interest ->
                AssistChip(
                    onClick = { onRemoveCustomInterest(interest) },
                    label = { Text(interest) },
                    trailingIcon = { Icon(Icons.Outlined.Close, contentDescription = null) },
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // City and country each span the full width and pass every keystroke to the caller
        // unchanged; nothing here trims or validates them.
        GapZanTextField(
            value = city,
            onValueChange = onCityChange,
            label = stringResource(R.string.profile_city),
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        GapZanTextField(
            value = country,
            onValueChange = onCountryChange,
            label = stringResource(R.string.profile_country),
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
