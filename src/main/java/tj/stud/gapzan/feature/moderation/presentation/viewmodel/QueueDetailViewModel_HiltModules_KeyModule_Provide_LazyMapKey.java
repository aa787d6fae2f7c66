package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

// Holds the lazy class key name for the view model key binding.
public final class QueueDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static QueueDetailViewModel keepFieldType;

  /**
   * This must equal the view model's fully qualified name for the key to match.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.moderation.presentation.viewmodel.QueueDetailViewModel";
}
