/*
 * Gives the class name that stands in for AdminDashboardViewModel.class as the key of KeyModule's
 * lazy class-key map entry.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel;

public final class AdminDashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AdminDashboardViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminDashboardViewModel";
}
