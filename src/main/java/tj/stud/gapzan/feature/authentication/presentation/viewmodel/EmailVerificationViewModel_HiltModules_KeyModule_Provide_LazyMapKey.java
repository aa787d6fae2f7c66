/*
 * Holds the fully qualified class name that serves as the lazy key for the KeyModule set entry.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

public final class EmailVerificationViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EmailVerificationViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.authentication.presentation.viewmodel.EmailVerificationViewModel";
}
