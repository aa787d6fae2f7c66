/*
 * Holds ChatViewModel's fully qualified name as the string key for the binds-module map entry,
 * with a typed static field tying it to that class.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

public final class ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ChatViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel";
}
