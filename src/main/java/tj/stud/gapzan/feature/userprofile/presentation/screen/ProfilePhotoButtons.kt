/*
 * Builds composable content with two full-width buttons, cover first and avatar second, separated
 * by an 8 dp spacer. Each button only launches its own picker. The chosen Uri comes back through
 * the result callback that the caller registered on that launcher, so this code neither reads nor
 * stores the image.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.feature.userprofile.R

@Suppress("ktlint:standard:function-naming")
fun ProfilePhotoButtons(
    coverPicker: ManagedActivityResultLauncher<String, Uri?>,
    avatarPicker: ManagedActivityResultLauncher<String, Uri?>,
): @Composable () -> Unit =
    {
        GapZanSecondaryButton(
            text = stringResource(R.string.profile_change_cover),
            onClick = { coverPicker.launch("image/*") },
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        GapZanSecondaryButton(
            text = stringResource(R.string.profile_change_avatar),
            onClick = { avatarPicker.launch("image/*") },
            modifier = Modifier.fillMaxWidth(),
        )
    }
