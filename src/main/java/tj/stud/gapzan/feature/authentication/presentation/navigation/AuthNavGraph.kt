/*
 * Sets up the sign-in flow as a Compose navigation graph: AuthNavHost picks the first screen from
 * the current AuthState, and authGraph registers every auth destination and connects each screen's
 * callbacks to routes. Screens never navigate themselves; they only raise callbacks, which turn
 * into NavController calls here. Only the login, two-factor and email-verification screens can
 * finish the flow, and they do it by calling the caller's completion lambda, not by navigating.
 */
package tj.stud.gapzan.feature.authentication.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import tj.stud.gapzan.feature.authentication.domain.model.AuthState
import tj.stud.gapzan.feature.authentication.presentation.screen.AccountRecoveryScreen
import tj.stud.gapzan.feature.authentication.presentation.screen.EmailVerificationScreen
import tj.stud.gapzan.feature.authentication.presentation.screen.ForgotPasswordScreen
import tj.stud.gapzan.feature.authentication.presentation.screen.LoginScreen
import tj.stud.gapzan.feature.authentication.presentation.screen.RegisterScreen
import tj.stud.gapzan.feature.authentication.presentation.screen.ResetPasswordScreen
import tj.stud.gapzan.feature.authentication.presentation.screen.TwoFactorScreen

/**
 * With the default Unauthenticated state the start destination is "login". A
 * RequiresEmailVerification state starts directly at "email_verification", so login is not on the
 * back stack beneath it.
 */
@Composable
fun AuthNavHost(
    onAuthCompleted: () -> Unit,
    authState: AuthState = AuthState.Unauthenticated,
    navController: NavHostController = rememberNavController()
) {
    // Determine correct start destination based on AuthState
    val startDestination = when (authState) {
        is AuthState.RequiresTwoFactor -> AuthRoutes.twoFactor(authState.userId, authState.email)
        is AuthState.RequiresEmailVerification -> "email_verification"
        else -> "login"
    }

    NavHost(
        navController = navController,
        startDestination = startDestination,
        route = "auth_graph"
    ) {
        // The same navController is passed on so the graph's callbacks act on this host's back
        // stack.
        authGraph(
            navController = navController,
            onAuthenticated = onAuthCompleted
        )
    }
}

/**
 * Being an extension on NavGraphBuilder, this can also be nested inside another NavHost, where
 * onAuthenticated lets the caller leave the auth screens.
 */
fun NavGraphBuilder.authGraph(
    navController: NavHostController,
    onAuthenticated: () -> Unit
) {
    composable(route = "login") {
        LoginScreen(
            onLoginSuccess = onAuthenticated,
            onNavigateToRegister = { navController.navigate("register") },
            onNavigateToForgotPassword = { navController.navigate("forgot_password") },
            onNavigateToTwoFactor = { userId, email ->
                navController.navigate(AuthRoutes.twoFactor(userId, email))
            },
            onNavigateToEmailVerification = { navController.navigate("email_verification") }
        )
    }

    composable(route = "register") {
        RegisterScreen(
            onNavigateBack = { navController.popBackStack() },
            onRegistrationSuccess = {
                navController.navigate("email_verification") {
                    // The new screen goes on top of login, and everything above login is removed,
                    // including register. Back from email verification therefore returns to login
                    // rather than the registration form.
                    popUpTo("login") { inclusive = false }
                }
            }
        )
    }

    composable(route = "forgot_password") {
        ForgotPasswordScreen(
            onNavigateBack = { navController.popBackStack() },
            onStartReset = { navController.navigate("reset_password") }
        )
    }

    composable(route = "reset_password") {
        ResetPasswordScreen(
            onNavigateBack = { navController.popBackStack() },
            onPasswordUpdated = { navController.popBackStack("login", false) }
        )
    }

    composable(route = "account_recovery") {
        AccountRecoveryScreen(
            onNavigateBack = { navController.popBackStack() }
        )
    }

    // userId and email are path segments read as strings; this pattern has to match the route
    // strings that AuthRoutes.twoFactor builds for login and the start destination.
    composable(
        route = "two_factor/{userId}/{email}",
        arguments = listOf(
            navArgument("userId") { type = NavType.StringType },
            navArgument("email") { type = NavType.StringType }
        )
    ) {
        TwoFactorScreen(
            onAuthenticationSuccess = onAuthenticated
        )
    }

    composable(route = "email_verification") {
        EmailVerificationScreen(
            onVerificationSuccess = onAuthenticated
        )
    }
}
