/*
 * Carries the same class-name key as the binds side, here for KeyModule's key-set entry, so both
 * entries name one class.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

public final class OpenChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OpenChatViewModel keepFieldType = null;

  public static String lazyClassKeyName =
      "tj.stud.gapzan.feature.messenger.presentation.viewmodel.OpenChatViewModel";
}
