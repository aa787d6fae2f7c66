/*
 * Builds a flow collector for edit-profile events that reacts only to Saved, calling onSaved once
 * for each Saved event and ignoring every other event.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileEvent

@Suppress("ktlint:standard:function-naming")
fun EditProfileSavedCollector(onSaved: () -> Unit): FlowCollector<EditProfileEvent> =
    FlowCollector { event ->
        if (event is EditProfileEvent.Saved) {
            onSaved()
        }
    }
