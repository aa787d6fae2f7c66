package tj.stud.gapzan.feature.university.presentation.viewmodel;

public final class UniversityListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The map key is this string, so it must equal UniversityListViewModel's fully qualified name.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityListViewModel";

  /** Refers to the view model type named by {@link #lazyClassKeyName}. */
  static UniversityListViewModel keepFieldType;
}
