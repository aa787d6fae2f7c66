/*
 * Holds EditPostViewModel's fully qualified name as the key-set entry's string key, with a field
 * of that class type.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

public final class EditPostViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.EditPostViewModel";

  static EditPostViewModel keepFieldType;
}
