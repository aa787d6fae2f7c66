/*
 * Shows one page's details from the view model's UI state as a spinner, an error or not-found
 * message, or the page's photo, name, category, follower count, owner, description and a follow
 * button. Every new state emission recomposes the screen. Both follow buttons call the same
 * toggleFollow, and the page's isFollowing flag decides which button appears. Back navigation is
 * left to the caller through onBack.
 */
package tj.stud.gapzan.feature.pages.presentation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.pages.R
import tj.stud.gapzan.feature.pages.presentation.viewmodel.PageDetailViewModel

/**
 * Страница страницы: информация и кнопка follow/unfollow.
 */
@Composable
fun PageDetailScreen(
    onBack: () -> Unit,
    viewModel: PageDetailViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so updates arrive only while the screen is at least
    // started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Copying page into a local value lets the else branch use it as non-null.
    val page = uiState.page

    // The top bar uses the generic pages title until a page is loaded, and also when no page
    // exists.
    Scaffold(
        topBar = {
            GapZanTopBar(title = page?.name ?: stringResource(R.string.pages_title), onBack = onBack)
        },
    ) { padding ->
        when {
            // Loading is checked first, so the spinner replaces everything else, even a page that
            // is already present.
            uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.padding(padding).padding(24.dp))
            // A view model error message is shown instead of the generic not-found text when one
            // is set.
            page == null -> Text(
                text = uiState.errorMessage ?: stringResource(R.string.pages_not_found),
                modifier = Modifier.padding(padding).padding(24.dp),
            )
            else -> Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The photo is decorative for accessibility and is cropped to fill a 96 dp circle.
                AsyncImage(
                    model = page.photoUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(96.dp).clip(CircleShape),
                )
                Spacer(Modifier.height(16.dp))
                Text(page.name, style = MaterialTheme.typography.headlineSmall)
                // A blank category is skipped rather than shown as an empty line.
                if (page.category.isNotBlank()) {
                    Text(page.category, style = MaterialTheme.typography.labelMedium)
                }
                // The follower count is inserted into the string resource's format argument.
                Text(
                    stringResource(R.string.pages_followers, page.followerCount),
                    modifier = Modifier.padding(top = 4.dp),
                )
                Text(
                    stringResource(R.string.pages_owner, page.ownerDisplayName),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // A blank description is omitted along with its 12 dp top padding.
                if (page.description.isNotBlank()) {
                    Text(
                        page.description,
                        modifier = Modifier.padding(top = 12.dp),
                    )
                }

                Spacer(Modifier.height(24.dp))

                // A followed page shows the secondary unfollow button. Both variants are disabled
                // while a follow action is running.
                if (page.isFollowing) {
                    GapZanSecondaryButton(
                        text = stringResource(R.string.pages_unfollow),
                        onClick = viewModel::toggleFollow,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.isActionLoading,
                    )
                } else {
                    // Only this primary variant also receives isLoading, so only the follow button
                    // shows progress while an action is running.
                    GapZanPrimaryButton(
                        text = stringResource(R.string.pages_follow),
                        onClick = viewModel::toggleFollow,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.isActionLoading,
                        isLoading = uiState.isActionLoading,
                    )
                }
            }
        }
    }
}
