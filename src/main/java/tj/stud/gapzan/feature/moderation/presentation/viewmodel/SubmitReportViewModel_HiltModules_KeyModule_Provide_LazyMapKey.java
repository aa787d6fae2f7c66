package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

// Holds the lazy class key name for the view model key binding.
public final class SubmitReportViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SubmitReportViewModel keepFieldType;

  /**
   * This must equal the view model's fully qualified name, or the key will not match.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.moderation.presentation.viewmodel.SubmitReportViewModel";
}
