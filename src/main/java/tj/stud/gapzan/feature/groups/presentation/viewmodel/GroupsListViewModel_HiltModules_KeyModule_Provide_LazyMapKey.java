/*
 * Holds GroupsListViewModel's fully qualified name as a string, for the lazy class map key.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel;

public final class GroupsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupsListViewModel";

  static GroupsListViewModel keepFieldType;
}
