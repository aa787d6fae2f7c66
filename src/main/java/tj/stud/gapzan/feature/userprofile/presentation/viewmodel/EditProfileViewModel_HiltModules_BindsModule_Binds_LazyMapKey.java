/*
 * String key naming EditProfileViewModel for the binds entry; it must change if that class moves.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

public final class EditProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EditProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel";
}
