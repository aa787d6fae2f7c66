/*
 * Keeps the fully qualified CreateFacultyViewModel class name as the lazy key for the binds entry.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

public final class CreateFacultyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CreateFacultyViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.university.presentation.viewmodel.CreateFacultyViewModel";
}
