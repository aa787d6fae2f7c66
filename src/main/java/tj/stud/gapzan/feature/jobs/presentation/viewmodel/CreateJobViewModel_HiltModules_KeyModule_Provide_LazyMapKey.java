/*
 * Class-name string for the key set entry; it must match CreateJobViewModel's fully qualified name
 * and the binds key.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

public final class CreateJobViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CreateJobViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.jobs.presentation.viewmodel.CreateJobViewModel";
}
