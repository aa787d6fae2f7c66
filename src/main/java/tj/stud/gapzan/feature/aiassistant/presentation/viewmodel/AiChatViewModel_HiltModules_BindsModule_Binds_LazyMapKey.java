/*
 * Holds the fully qualified view model class name used as the lazy map key for the binds entry.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.viewmodel;

public final class AiChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.aiassistant.presentation.viewmodel.AiChatViewModel";

  static AiChatViewModel keepFieldType;
}
