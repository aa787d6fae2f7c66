package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

/**
 * Lazy class key for the PublicProfileViewModel key set entry.
 */
public final class PublicProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PublicProfileViewModel keepFieldType;

  /**
   * Same name as the binds key string; if the class moves, both strings must change together.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.userprofile.presentation.viewmodel.PublicProfileViewModel";
}
