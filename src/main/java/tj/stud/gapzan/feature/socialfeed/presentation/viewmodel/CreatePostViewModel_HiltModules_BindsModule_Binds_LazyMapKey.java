package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

public final class CreatePostViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal CreatePostViewModel's fully qualified name, or the lookup by class key misses.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CreatePostViewModel";

  static CreatePostViewModel keepFieldType;
}
