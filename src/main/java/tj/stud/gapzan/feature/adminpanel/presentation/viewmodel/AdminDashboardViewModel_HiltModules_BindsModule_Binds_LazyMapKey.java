/*
 * Gives the class name that stands in for AdminDashboardViewModel.class as the key of
 * BindsModule's lazy class-key map entry.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel;

public final class AdminDashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AdminDashboardViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminDashboardViewModel";
}
