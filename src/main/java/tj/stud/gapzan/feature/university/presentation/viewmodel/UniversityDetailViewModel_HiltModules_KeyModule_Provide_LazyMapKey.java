/*
 * Keeps the fully qualified UniversityDetailViewModel class name as the lazy key for the key-set
 * entry.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

public final class UniversityDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static UniversityDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityDetailViewModel";
}
