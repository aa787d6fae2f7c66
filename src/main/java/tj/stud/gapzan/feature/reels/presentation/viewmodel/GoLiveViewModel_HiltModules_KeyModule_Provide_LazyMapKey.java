package tj.stud.gapzan.feature.reels.presentation.viewmodel;

public final class GoLiveViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GoLiveViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name; renaming the class breaks lookup.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveViewModel";
}
