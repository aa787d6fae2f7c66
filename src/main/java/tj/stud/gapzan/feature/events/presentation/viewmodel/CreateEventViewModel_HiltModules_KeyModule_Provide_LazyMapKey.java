/*
 * Holds the class-name key for the KeyModule entry. It equals the Binds entry's string, so both
 * maps use one key.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

public final class CreateEventViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.events.presentation.viewmodel.CreateEventViewModel";

  static CreateEventViewModel keepFieldType;
}
