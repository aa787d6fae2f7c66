/*
 * Renders one job as a full-width clickable column of up to three text lines: the title, a
 * formatted company-and-location line, and a salary range shown only when at least one salary
 * bound is set. Taps anywhere in the padded area go to onClick.
 */
package tj.stud.gapzan.feature.jobs.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import tj.stud.gapzan.feature.jobs.R
import tj.stud.gapzan.feature.jobs.domain.model.Job

@Composable
fun JobListItem(
    job: Job,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the vertical padding lies inside the tap target.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 10.dp),
    ) {
        Text(
            text = job.title,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = stringResource(R.string.jobs_company_location, job.company, job.location),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (job.salaryMin != null || job.salaryMax != null) {
            // A missing bound falls back to the other one
            val min = job.salaryMin ?: job.salaryMax ?: 0.0
            // With only salaryMin set to 500.0, both bounds become 500.0, so the range string
            // receives the same value twice.
            val max = job.salaryMax ?: job.salaryMin ?: min
            Text(
                text = stringResource(R.string.jobs_salary_range, min, max, job.currency),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
