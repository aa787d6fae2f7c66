/*
 * Turns a reel content category into its localized display label by mapping each category to a
 * string resource, resolved in the current composition.
 */
package tj.stud.gapzan.feature.reels.presentation.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory

/**
 * The function must be called from composable code because stringResource reads resources through
 * the composition, so the label follows configuration changes such as locale.
 */
@Composable
fun reelCategoryLabel(category: ReelContentCategory): String =
    stringResource(
        when (category) {
            // This when has no else branch, so it compiles only while every ReelContentCategory
            // case is listed, and a new category needs a string resource here.
            ReelContentCategory.SCIENCE -> R.string.reels_category_science
            ReelContentCategory.EDUCATION -> R.string.reels_category_education
            ReelContentCategory.WISDOM -> R.string.reels_category_wisdom
            ReelContentCategory.HEALTH -> R.string.reels_category_health
            ReelContentCategory.TECHNOLOGY -> R.string.reels_category_technology
            ReelContentCategory.NATURE -> R.string.reels_category_nature
            ReelContentCategory.HISTORY -> R.string.reels_category_history
            ReelContentCategory.SKILLS -> R.string.reels_category_skills
            ReelContentCategory.ENTERTAINMENT -> R.string.reels_category_entertainment
        },
    )
