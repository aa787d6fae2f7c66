/*
 * String key for the key set entry; keep it equal to JobsListViewModel's qualified name and to the
 * binds key.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

public final class JobsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static JobsListViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobsListViewModel";
}
