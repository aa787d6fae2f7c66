/*
 * Names the two tabs the promotion screen switches between.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

enum class PromotionTab { DISCOVER, MY }
