/*
 * Holds SecurityViewModel's class name as the lazy map key for the key-module entry.
 */
package tj.stud.gapzan.feature.security.presentation.viewmodel;

public final class SecurityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.security.presentation.viewmodel.SecurityViewModel";

  static SecurityViewModel keepFieldType;
}
