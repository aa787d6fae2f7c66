/*
 * Holds SecurityViewModel's class name as the lazy map key for the binds-module binding.
 */
package tj.stud.gapzan.feature.security.presentation.viewmodel;

public final class SecurityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.security.presentation.viewmodel.SecurityViewModel";

  static SecurityViewModel keepFieldType;
}
