/*
 * Renders one group's details from the view model's UI state, recomposing whenever that state
 * changes. The Scaffold body has three exclusive branches checked in order: a spinner while
 * loading, then a message when no group is present, and otherwise the full detail column. Join and
 * Leave both call the same toggleMembership method. Whether the user is already a member decides
 * which button appears. Both buttons are disabled while a membership action is in flight.
 */
package tj.stud.gapzan.feature.groups.presentation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import tj.stud.gapzan.feature.groups.R
import tj.stud.gapzan.feature.groups.domain.model.GroupPrivacy
import tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupDetailViewModel

/**
 * Detail view for a single group. Shows the cover image, counts, and a
 * single Join / Leave button driven by [GroupDetailViewModel].
 */
@Composable
fun GroupDetailScreen(
    onBack: () -> Unit,
    viewModel: GroupDetailViewModel = hiltViewModel(),
) {
    // Collects the state flow only while the lifecycle is at least STARTED, so no updates are
    // processed while the screen is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Copied into a local so the null check below smart-casts it to non-null for the rest of the
    // body.
    val group = state.group

    Scaffold(
        topBar = {
            GapZanTopBar(
                title = group?.name ?: stringResource(R.string.groups_title),
                onBack = onBack,
            )
        },
    ) { padding ->
        if (state.isLoading) {
            // Returning from the Scaffold lambda leaves the spinner as the only content, so
            // loading outranks both the error and the group details.
            CircularProgressIndicator(Modifier.padding(padding).padding(24.dp))
            return@Scaffold
        }
        if (group == null) {
            // A view-model error message takes priority. With no group and no error, the generic
            // not-found text is shown instead.
            val message = state.errorMessage ?: stringResource(R.string.groups_not_found)
            Text(
                text = message,
                modifier = Modifier.padding(padding).padding(24.dp),
            )
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The cover is cropped into a 96 dp circle and has a null content description, so
            // accessibility services skip it.
            AsyncImage(
                model = group.photoUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(96.dp).clip(CircleShape),
            )
            Spacer(Modifier.height(16.dp))
            Text(group.name, style = MaterialTheme.typography.headlineSmall)
            // Only PRIVATE shows the private label; every other privacy value is shown as public.
            Text(
                text = stringResource(
                    if (group.privacy == GroupPrivacy.PRIVATE) R.string.groups_private
                    else R.string.groups_public,
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            // The member count is passed as a format argument to the string resource.
            Text(
                text = stringResource(R.string.groups_members, group.memberCount),
                modifier = Modifier.padding(top = 4.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
            // An empty or whitespace-only description is left out entirely, so no blank padded
            // Text is drawn.
            if (group.description.isNotBlank()) {
                Text(
                    text = group.description,
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
            Spacer(Modifier.height(24.dp))

            // The membership flag only picks which button style and label to show. The actual join
            // or leave is decided inside toggleMembership.
            if (group.isMember) {
                // Unlike the join button, this one gets no isLoading flag, so a pending action
                // only disables it.
                GapZanSecondaryButton(
                    text = stringResource(R.string.groups_leave),
                    onClick = { viewModel.toggleMembership() },
                    enabled = !state.isActionLoading,
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                GapZanPrimaryButton(
                    text = stringResource(R.string.groups_join),
                    onClick = { viewModel.toggleMembership() },
                    isLoading = state.isActionLoading,
                    enabled = !state.isActionLoading,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
