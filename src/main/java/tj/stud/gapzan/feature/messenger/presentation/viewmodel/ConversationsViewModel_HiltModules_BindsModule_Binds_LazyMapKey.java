/*
 * Stores ConversationsViewModel's fully qualified name as the lazy map key string for the
 * binds-module entry, with a typed static field naming the class.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

public final class ConversationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ConversationsViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.messenger.presentation.viewmodel.ConversationsViewModel";
}
