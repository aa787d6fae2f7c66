/*
 * String form of the binds key; it must equal JobsListViewModel's fully qualified class name,
 * package included.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

public final class JobsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static JobsListViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobsListViewModel";
}
