/*
 * Holds the class-name key for the CreateEventViewModel map entry; the string must match that
 * class's fully qualified name.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

public final class CreateEventViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.events.presentation.viewmodel.CreateEventViewModel";

  static CreateEventViewModel keepFieldType;
}
