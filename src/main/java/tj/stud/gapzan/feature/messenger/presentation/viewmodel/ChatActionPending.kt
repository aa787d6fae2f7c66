/*
 * Two constants that distinguish a pending clear action from a pending delete action on a chat.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

enum class ChatActionPending { CLEAR, DELETE }
