package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

public final class CreatePostViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must match the binds module's key name exactly.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CreatePostViewModel";

  static CreatePostViewModel keepFieldType;
}
