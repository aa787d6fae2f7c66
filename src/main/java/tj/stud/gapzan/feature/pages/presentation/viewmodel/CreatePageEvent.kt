/*
 * One-shot signal the create flow sends once a page has been created.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel

sealed interface CreatePageEvent {
    data object Created : CreatePageEvent
}
