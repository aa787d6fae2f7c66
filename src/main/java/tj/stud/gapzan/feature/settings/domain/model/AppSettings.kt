/*
 * Holds the user's theme, language and profile visibility choices, each with a default value.
 */
package tj.stud.gapzan.feature.settings.domain.model

import tj.stud.gapzan.core.ui.theme.GapZanThemeMode

data class AppSettings(
    val themeMode: GapZanThemeMode = GapZanThemeMode.SYSTEM,
    val languageCode: String = "en",
    val profilePublic: Boolean = true,
    val showEmailOnProfile: Boolean = false
)
