/*
 * Holds the fully qualified class name used as the lazy key for the BindsModule entry.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.authentication.presentation.viewmodel.LoginViewModel";
}
