/*
 * Route patterns for the university screens; detail and createFaculty fill the universityId
 * placeholder, so detail("42") yields "university/detail/42".
 */
package tj.stud.gapzan.feature.university.presentation.navigation

object UniversityRoutes {
    const val ARG_UNIVERSITY_ID = "universityId"

    const val LIST    = "university/list"
    const val CREATE  = "university/create"
    const val DETAIL  = "university/detail/{$ARG_UNIVERSITY_ID}"
    const val CREATE_FACULTY = "university/faculty/{$ARG_UNIVERSITY_ID}"

    fun detail(id: String)           = "university/detail/$id"
    fun createFaculty(universityId: String) = "university/faculty/$universityId"
}
