/*
 * Holds MainViewModel's fully qualified class name as the lazy key for KeyModule.
 */
package tj.stud.gapzan.presentation;

public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MainViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.presentation.MainViewModel";
}
