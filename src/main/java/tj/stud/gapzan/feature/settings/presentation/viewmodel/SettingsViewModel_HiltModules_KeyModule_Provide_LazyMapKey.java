package tj.stud.gapzan.feature.settings.presentation.viewmodel;

/**
 * The key is a name string, so renaming or moving SettingsViewModel must update it.
 */
public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SettingsViewModel keepFieldType;

  /**
   * A lazily-created key for the associated {@link SettingsViewModel}.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel";
}
