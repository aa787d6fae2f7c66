/*
 * Pairs the BindsModule map key's class name string with an unused field typed as
 * RegisterViewModel.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

public final class RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.authentication.presentation.viewmodel.RegisterViewModel";

  @SuppressWarnings("unused")
  static RegisterViewModel keepFieldType;
}
