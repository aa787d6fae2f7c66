/*
 * Holds the class name used as the lazy map key for the ViewModel binding, plus a field typed to
 * that class.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

/**
 * Lazy class key for the PublicProfileViewModel binding.
 */
public final class PublicProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PublicProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.userprofile.presentation.viewmodel.PublicProfileViewModel";
}
