/*
 * Builds the profile editing form. It reads the view model's UI state, shows the cover and avatar
 * with buttons that open the system content picker, and hands the about, interests, education,
 * work and achievements sections to separate composables that receive both the view model and the
 * state holder. Picked image URIs go straight to the view model, and the save button calls its
 * save method. A collector on the view model's event stream calls onSaved when a Saved event
 * arrives, so both the back arrow and a finished save leave through onSaved.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Interests
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.School
import androidx.compose.material.icons.outlined.Work
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.userprofile.R
import tj.stud.gapzan.feature.userprofile.presentation.components.ProfileAvatarCard
import tj.stud.gapzan.feature.userprofile.presentation.components.ProfileCoverCard
import tj.stud.gapzan.feature.userprofile.presentation.components.ProfileSectionCard
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileEvent
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel

@Composable
fun EditProfileScreen(onSaved: () -> Unit, viewModel: EditProfileViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle pauses collection while the screen is below the STARTED state.
    // The section contents below read the State itself; this screen reads its value.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by state
    // GetContent yields a null URI when the user backs out of the picker, so only a real selection
    // reaches the view model. The launcher is registered here during composition and is only
    // launched later from the click handlers.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.onAvatarPicked(uri)
    }
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.onCoverPicked(uri)
    }
    // Leaves the screen once the view model reports a successful save
    LaunchedEffect(Unit) { viewModel.events.collect { if (it is EditProfileEvent.Saved) onSaved() } }

    // The back arrow reuses onSaved, so it leaves without calling save. In the column's modifier
    // chain, the Scaffold insets come first. imePadding then shrinks the area while the keyboard
    // is open. The 16 dp padding comes after verticalScroll, so it applies to the scrolled content
    // rather than to the viewport.
    Scaffold(
        topBar = { GapZanTopBar(title = stringResource(R.string.profile_edit), onBack = onSaved) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            ProfileSectionCard(title = stringResource(R.string.profile_cover), icon = Icons.Outlined.Image) {
                // The box and the cover share the 140 dp height, so the overlays line up with the
                // image edges. Box draws its children in order, so the avatar, added last, sits
                // above both the cover and the buttons.
                Box(Modifier.fillMaxWidth().height(140.dp)) {
                    ProfileCoverCard(
                        imageUrl = uiState.coverUrl,
                        modifier = Modifier.fillMaxWidth().height(140.dp),
                    )
                    Row(
                        modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The camera button replaces the cover, and the person button below
                        // replaces the avatar. Both restrict the picker to image MIME types.
                        IconButton(onClick = { coverPicker.launch("image/*") }) {
                            Surface(shape = CircleShape, color = Color.Black.copy(alpha = 0.45f)) {
                                // With 8 dp of padding around a 20 dp icon, the dark circle is 36
                                // dp across. The 45 percent black keeps the white icon visible on
                                // a light cover.
                                Icon(Icons.Outlined.PhotoCamera, contentDescription = null, tint = Color.White, modifier = Modifier.padding(8.dp).size(20.dp))
                            }
                        }
                        IconButton(onClick = { avatarPicker.launch("image/*") }) {
                            Surface(shape = CircleShape, color = Color.Black.copy(alpha = 0.45f)) {
                                Icon(Icons.Outlined.Person, contentDescription = null, tint = Color.White, modifier = Modifier.padding(8.dp).size(20.dp))
                            }
                        }
                    }
                    Box(Modifier.align(Alignment.BottomStart).padding(12.dp)) {
                        ProfileAvatarCard(imageUrl = uiState.avatarUrl, size = 72.dp)
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            ProfileSectionCard(title = stringResource(R.string.profile_about), icon = Icons.Outlined.Person) {
                // ProfileTextFields returns a composable lambda, and the trailing () invokes it at
                // once inside this card's content.
                ProfileTextFields(viewModel, state)()
            }
            Spacer(Modifier.height(12.dp))
            ProfileSectionCard(title = stringResource(R.string.profile_interests), icon = Icons.Outlined.Interests) {
                EditProfileInterestsContent(viewModel, state)
            }
            Spacer(Modifier.height(12.dp))
            ProfileSectionCard(title = stringResource(R.string.profile_education), icon = Icons.Outlined.School) {
                // The profile keeps one education entry here: the first one stored.
                EditProfileEducationContent(viewModel, state)
            }
            Spacer(Modifier.height(12.dp))
            ProfileSectionCard(title = stringResource(R.string.profile_work), icon = Icons.Outlined.Work) {
                // Likewise one work entry: company and job title.
                EditProfileWorkContent(viewModel, state)
            }
            Spacer(Modifier.height(12.dp))
            ProfileSectionCard(title = stringResource(R.string.profile_achievements), icon = Icons.Outlined.EmojiEvents) {
                AchievementsSection(viewModel, state)
            }
            // The error line and its 8 dp gap appear only when errorMessage is non-null, so no
            // space is reserved for them otherwise.
            uiState.errorMessage?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = it, color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(24.dp))
            // While isBusy is true (a save, or an image upload and its moderation) the button shows
            // its loading state; leaving the screen waits for the Saved event.
            GapZanPrimaryButton(
                text = stringResource(R.string.profile_save),
                onClick = viewModel::save,
                isLoading = uiState.isBusy,
            )
            // This 32 dp gap lies inside the scroll area, so it scrolls with the form and leaves
            // room under the button at the bottom.
            Spacer(Modifier.height(32.dp))
        }
    }
}
