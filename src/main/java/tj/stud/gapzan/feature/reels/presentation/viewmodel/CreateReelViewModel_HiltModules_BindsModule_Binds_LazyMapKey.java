/*
 * Holds CreateReelViewModel's fully qualified class name as the lazy map key for BindsModule's
 * binding.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

public final class CreateReelViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CreateReelViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.reels.presentation.viewmodel.CreateReelViewModel";
}
