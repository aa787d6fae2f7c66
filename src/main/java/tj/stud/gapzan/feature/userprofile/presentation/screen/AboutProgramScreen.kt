/*
 * Shows a static about page that scrolls, inside a Scaffold with a top bar that has a back button.
 * Headings, paragraphs and bullet lists all come from string and string-array resources, so
 * changing the text or adding bullets needs only a resource edit. Two private helpers keep the
 * heading spacing and the bullet format the same everywhere, and both emit straight into the
 * scrolling Column.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.annotation.ArrayRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.userprofile.R

/**
 * Static text about the app; every line comes from the resources, the lists from string arrays.
 */
@Composable
fun AboutProgramScreen(onBack: () -> Unit) {
    // The Scaffold's padding is applied before verticalScroll, which keeps the content clear of
    // the top bar. The 16dp padding after the scroll lies inside the scrolled area and moves with
    // the content.
    Scaffold(
        topBar = { GapZanTopBar(title = stringResource(R.string.about_screen_title), onBack = onBack) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text(stringResource(R.string.about_tagline), style = MaterialTheme.typography.headlineSmall)
            AboutHeading(stringResource(R.string.about_section_project))
            Text(stringResource(R.string.about_project_body))
            AboutHeading(stringResource(R.string.about_section_mission))
            // Each array item becomes its own bullet line, and an empty array shows nothing under
            // the heading.
            AboutItems(R.array.about_mission_items)
            AboutHeading(stringResource(R.string.about_section_features))
            // The feature sub-groups use titleSmall and have no spacer of their own, so each sits
            // directly under the previous list.
            Text(stringResource(R.string.about_features_social_title), style = MaterialTheme.typography.titleSmall)
            AboutItems(R.array.about_features_social)
            Text(stringResource(R.string.about_features_comms_title), style = MaterialTheme.typography.titleSmall)
            AboutItems(R.array.about_features_comms)
            Text(stringResource(R.string.about_features_extra_title), style = MaterialTheme.typography.titleSmall)
            AboutItems(R.array.about_features_extra)
            AboutHeading(stringResource(R.string.about_section_roadmap))
            AboutItems(R.array.about_roadmap_items)
            AboutHeading(stringResource(R.string.about_section_tech))
            AboutItems(R.array.about_tech_items)
            AboutHeading(stringResource(R.string.about_section_terms))
            AboutItems(R.array.about_terms_items)
            Spacer(Modifier.height(24.dp))
            Text(stringResource(R.string.about_doc_version), style = MaterialTheme.typography.bodySmall)
            Text(stringResource(R.string.about_copyright), style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun AboutHeading(text: String) {
    // The 16dp spacer opens each section and separates it from the bullets above it; the 4dp
    // spacer keeps the title close to its body.
    Spacer(Modifier.height(16.dp))
    Text(text, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
    Spacer(Modifier.height(4.dp))
}

@Composable
private fun AboutItems(@ArrayRes items: Int) {
    // The array is read during composition, and each entry gets a bullet prefix; items are neither
    // keyed nor laid out lazily.
    stringArrayResource(items).forEach { Text("• $it") }
}
