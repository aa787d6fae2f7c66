/*
 * Uses the same class-name key as the binds-side holder, here for the key-set entry; the typed
 * field keeps the class referenced.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel;

public final class InterestUsersViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.search.presentation.viewmodel.InterestUsersViewModel";

  static InterestUsersViewModel keepFieldType;
}
