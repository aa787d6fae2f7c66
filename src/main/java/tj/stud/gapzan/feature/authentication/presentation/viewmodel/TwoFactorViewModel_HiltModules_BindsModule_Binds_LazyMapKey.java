/*
 * Pairs the BindsModule map key's class name string with an unused field typed as
 * TwoFactorViewModel.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

public final class TwoFactorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.authentication.presentation.viewmodel.TwoFactorViewModel";

  @SuppressWarnings("unused")
  static TwoFactorViewModel keepFieldType;
}
