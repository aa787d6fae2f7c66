package tj.stud.gapzan.feature.settings.presentation.viewmodel;

/**
 * The key is a name string, so renaming or moving the class must update it.
 */
public final class SettingsThemeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SettingsThemeViewModel keepFieldType;

  /**
   * A lazily-created key for the associated {@link SettingsThemeViewModel}.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsThemeViewModel";
}
