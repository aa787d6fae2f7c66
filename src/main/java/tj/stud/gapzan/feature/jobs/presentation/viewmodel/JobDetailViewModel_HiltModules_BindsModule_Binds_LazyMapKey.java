/*
 * Binds key as a string; it must equal JobDetailViewModel's fully qualified class name, including
 * its package.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

public final class JobDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static JobDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobDetailViewModel";
}
