package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

// Holds the lazy class key name for the view model binding.
public final class SubmitReportViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Its declared type keeps the view model class referenced next to the name.
   */
  static SubmitReportViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.moderation.presentation.viewmodel.SubmitReportViewModel";
}
