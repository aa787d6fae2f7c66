/*
 * Keeps the fully qualified CreateUniversityViewModel class name as the lazy key for the key-set
 * entry.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

public final class CreateUniversityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CreateUniversityViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.university.presentation.viewmodel.CreateUniversityViewModel";
}
