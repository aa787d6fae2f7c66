/*
 * Class-name string for the key set entry; keep it identical to the binds key and
 * JobDetailViewModel's qualified name.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

public final class JobDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static JobDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobDetailViewModel";
}
