/*
 * Holds CommentsViewModel's fully qualified name as the key-set entry's string key, with a field
 * of that class type.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

public final class CommentsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CommentsViewModel";

  static CommentsViewModel keepFieldType;
}
