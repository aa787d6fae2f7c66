/*
 * String key naming FollowListViewModel for the binds entry; update it if that class moves.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

public final class FollowListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static FollowListViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.userprofile.presentation.viewmodel.FollowListViewModel";
}
