/*
 * Holds the fully qualified name that serves as the string key for BindsModule's lazy class key
 * entry.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

public final class LiveStreamsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LiveStreamsViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveStreamsViewModel";
}
