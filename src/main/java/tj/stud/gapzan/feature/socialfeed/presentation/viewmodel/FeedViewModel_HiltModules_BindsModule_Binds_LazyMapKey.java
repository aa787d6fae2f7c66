/*
 * Holds FeedViewModel's fully qualified name as the lazy map key string, plus a field typed as
 * that class.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

public final class FeedViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel";

  static FeedViewModel keepFieldType;
}
