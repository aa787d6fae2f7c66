/*
 * Sorts participant IDs so the ID equal to the view model's conferenceHostId comes first, and
 * leaves the others in their existing order.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

/**
 * Orders the conference host before the other participants.
 */
internal class ConferenceHostFirstComparator(
    private val viewModel: ActiveVideoCallViewModel
) : Comparator<String> {
    override fun compare(a: String, b: String): Int = with(viewModel) {
        // The host maps to 0 and everyone else to 1, so two non-host IDs compare equal and a
        // stable sort keeps their order.
        compareValues(
            if (a != conferenceHostId) 1 else 0,
            if (b != conferenceHostId) 1 else 0
        )
    }
}
