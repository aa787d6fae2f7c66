/*
 * Registers four destinations for the university feature: the university list, university
 * creation, university detail and faculty creation. The list and detail destinations each read a
 * boolean flag from their own back stack entry's savedStateHandle as lifecycle-aware state, reload
 * their view model when it becomes true, and then set it back to false. The create screens raise
 * that flag in their success callbacks: university creation calls popCreateToList with the list
 * route and the "refresh_universities" key, and faculty creation sets "refresh_faculties" on the
 * previous entry itself. Leaving the list or detail screen goes through popBackOrNavigateToTab
 * with the search tab route.
 */
package tj.stud.gapzan.feature.university.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigate
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigateToTab
import tj.stud.gapzan.core.ui.navigation.popCreateToList
import tj.stud.gapzan.feature.university.presentation.screen.CreateFacultyScreen
import tj.stud.gapzan.feature.university.presentation.screen.CreateUniversityScreen
import tj.stud.gapzan.feature.university.presentation.screen.UniversityDetailScreen
import tj.stud.gapzan.feature.university.presentation.screen.UniversityListScreen
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityDetailViewModel
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityListViewModel

fun NavGraphBuilder.universityGraph(navController: NavHostController) {
    composable("university/list") { entry ->
        val vm: UniversityListViewModel = hiltViewModel(entry)
        val refreshState = entry.savedStateHandle
            .getStateFlow("refresh_universities", false)
            .collectAsStateWithLifecycle()
        // The effect restarts each time the flag changes; putting it back to false after loading
        // means the next true restarts it and reloads again.
        LaunchedEffect(refreshState.value) {
            if (refreshState.value) {
                vm.loadAll()
                if (entry.savedStateHandle.contains("refresh_universities")) {
                    entry.savedStateHandle["refresh_universities"] = false
                }
            }
        }
        UniversityListScreen(
            onBack = { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) },
            onCreateUniversity = {
                navController.navigate("university/create") { launchSingleTop = true }
            },
            onUniversityClick = { universityId ->
                navController.navigate(UniversityRoutes.detail(universityId))
            },
            viewModel = vm
        )
    }
    composable("university/create") {
        CreateUniversityScreen(
            onSuccess = {
                navController.popCreateToList("university/list", "refresh_universities")
            },
            onBack = { navController.popBackOrNavigate("university/list") }
        )
    }
    // The {universityId} segment is declared as a string argument and filled by
    // UniversityRoutes.detail.
    composable(
        route = "university/detail/{universityId}",
        arguments = listOf(navArgument("universityId") { type = NavType.StringType })
    ) { entry ->
        val vm: UniversityDetailViewModel = hiltViewModel(entry)
        val refreshFacState = entry.savedStateHandle
            .getStateFlow("refresh_faculties", false)
            .collectAsStateWithLifecycle()
        LaunchedEffect(refreshFacState.value) {
            if (refreshFacState.value) {
                vm.refresh()
                if (entry.savedStateHandle.contains("refresh_faculties")) {
                    entry.savedStateHandle["refresh_faculties"] = false
                }
            }
        }
        UniversityDetailScreen(
            onBack = { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) },
            onCreateFaculty = { universityId ->
                navController.navigate(UniversityRoutes.createFaculty(universityId)) {
                    launchSingleTop = true
                }
            },
            viewModel = vm
        )
    }
    composable(
        route = "university/faculty/{universityId}",
        arguments = listOf(navArgument("universityId") { type = NavType.StringType })
    ) {
        CreateFacultyScreen(
            onSuccess = {
                // Flag the previous screen to reload its faculties; failures are ignored.
                runCatching {
                    // The flag must be set before popBackStack, since after the pop
                    // previousBackStackEntry no longer refers to the screen that opened this form.
                    navController.previousBackStackEntry?.savedStateHandle?.set("refresh_faculties", true)
                }
                navController.popBackStack()
            },
            onBack = { navController.popBackStack() }
        )
    }
}
