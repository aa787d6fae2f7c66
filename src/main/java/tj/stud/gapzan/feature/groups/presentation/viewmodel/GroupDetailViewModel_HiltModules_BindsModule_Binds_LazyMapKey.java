/*
 * Holds GroupDetailViewModel's fully qualified name as a string, for the lazy class map key.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel;

public final class GroupDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupDetailViewModel";

  static GroupDetailViewModel keepFieldType;
}
