package tj.stud.gapzan.core.ui.theme

/**
 * Stored by name (SettingsDataStore reads it back with valueOf), so entries must not be renamed.
 */
enum class GapZanThemeMode {
    SYSTEM,
    LIGHT,
    DARK,
}
