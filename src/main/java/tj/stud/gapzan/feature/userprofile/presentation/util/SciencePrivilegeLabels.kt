/*
 * Maps every SciencePrivilege value to a string resource id and resolves that id to display text.
 * titleRes can be called anywhere. sciencePrivilegeTitle needs composition because it looks the
 * string up through stringResource.
 */
package tj.stud.gapzan.feature.userprofile.presentation.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import tj.stud.gapzan.core.common.science.SciencePrivilege
import tj.stud.gapzan.feature.userprofile.R

/**
 * The when has no else branch, so it compiles only while every enum constant is listed, and a new
 * constant must be given a resource here.
 */
fun SciencePrivilege.titleRes(): Int =
    when (this) {
        SciencePrivilege.CANDIDATE_OF_SCIENCES -> R.string.privilege_candidate_of_sciences
        SciencePrivilege.DOCTOR_OF_SCIENCES -> R.string.privilege_doctor_of_sciences
        SciencePrivilege.ASSOCIATE_PROFESSOR -> R.string.privilege_associate_professor
        SciencePrivilege.PROFESSOR -> R.string.privilege_professor
        SciencePrivilege.HONORARY_PROFESSOR -> R.string.privilege_honorary_professor
        SciencePrivilege.HONORED_SCIENTIST -> R.string.privilege_honored_scientist
        SciencePrivilege.STATE_PRIZE_LAUREATE -> R.string.privilege_state_prize_laureate
        SciencePrivilege.CORRESPONDING_MEMBER -> R.string.privilege_corresponding_member
        SciencePrivilege.ACADEMICIAN -> R.string.privilege_academician
        SciencePrivilege.NOBEL_LAUREATE -> R.string.privilege_nobel_laureate
    }

/**
 * Because stringResource reads the current configuration, the title follows locale changes on
 * recomposition.
 */
@Composable
fun sciencePrivilegeTitle(privilege: SciencePrivilege): String =
    stringResource(privilege.titleRes())
