package tj.stud.gapzan.feature.jobs.presentation.viewmodel

/**
 * Only recorded as the state's tab, and refresh always loads both lists.
 */
enum class JobsTab { DISCOVER, MY }
