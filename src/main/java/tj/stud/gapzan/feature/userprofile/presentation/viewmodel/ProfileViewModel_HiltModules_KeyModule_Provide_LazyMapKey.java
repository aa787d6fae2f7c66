/*
 * String key naming ProfileViewModel for the key-set entry; it must match the binds entry.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.userprofile.presentation.viewmodel.ProfileViewModel";
}
