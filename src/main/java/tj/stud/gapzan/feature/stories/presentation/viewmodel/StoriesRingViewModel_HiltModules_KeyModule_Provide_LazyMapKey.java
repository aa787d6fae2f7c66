package tj.stud.gapzan.feature.stories.presentation.viewmodel;

/**
 * A class that stores a String name that is assigned to
 * {@link LazyClassKey#name()}, which is used for looking up the corresponding key in a
 * map of lazy keys.
 */
public final class StoriesRingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This field keeps the StoriesRingViewModel type referenced so code shrinking does not strip the
   * class.
   */
  static StoriesRingViewModel keepFieldType;

  /**
   * Must equal StoriesRingViewModel's fully qualified name, because lazy map lookups compare
   * against this string.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.stories.presentation.viewmodel.StoriesRingViewModel";
}
