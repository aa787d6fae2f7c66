/*
 * Holds CreateReelViewModel's fully qualified class name as the lazy map key for KeyModule's
 * key-set entry.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

public final class CreateReelViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CreateReelViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.reels.presentation.viewmodel.CreateReelViewModel";
}
