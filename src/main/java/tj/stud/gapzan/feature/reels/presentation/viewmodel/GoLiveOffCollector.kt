/*
 * Writes each emitted camera-off flag into the view model's UI state, leaving other fields
 * untouched.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class GoLiveOffCollector(private val viewModel: GoLiveViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(off: Boolean) {

     viewModel._uiState.update { it.copy(isCameraOff = off) }
 }

}
