/*
 * Pairs the KeyModule key-set entry's class name string with an unused field typed as
 * ResetPasswordViewModel.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

public final class ResetPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.authentication.presentation.viewmodel.ResetPasswordViewModel";

  @SuppressWarnings("unused")
  static ResetPasswordViewModel keepFieldType;
}
