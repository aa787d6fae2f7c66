/*
 * One-time signal the screen receives after a group has been created.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel

sealed interface CreateGroupEvent {
    data object Created : CreateGroupEvent
}
