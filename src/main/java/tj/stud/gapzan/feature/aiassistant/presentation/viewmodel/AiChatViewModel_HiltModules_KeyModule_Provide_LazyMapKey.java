/*
 * Holds the class name used as the lazy map key for the key-set entry; it matches the binds-side
 * key string.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.viewmodel;

public final class AiChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.aiassistant.presentation.viewmodel.AiChatViewModel";

  static AiChatViewModel keepFieldType;
}
