package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory
import tj.stud.gapzan.feature.reels.presentation.util.reelCategoryLabel

/**
 * One chip per publishable category; ENTERTAINMENT is never offered, since the use cases reject
 * it.
 */
@Composable
fun ReelCategorySelector(
    selected: ReelContentCategory,
    onSelect: (ReelContentCategory) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.reels_category_title),
            style = MaterialTheme.typography.titleSmall,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            ReelContentCategory.publishableCategories.forEach { category ->
                FilterChip(
                    selected = category == selected,
                    onClick = { onSelect(category) },
                    label = { Text(reelCategoryLabel(category)) },
                )
            }
        }
    }
}
