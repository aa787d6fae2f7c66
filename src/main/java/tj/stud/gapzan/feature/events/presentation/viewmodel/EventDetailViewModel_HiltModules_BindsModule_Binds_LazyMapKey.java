/*
 * Holds the class-name key for the EventDetailViewModel map entry; it must equal that class's
 * fully qualified name.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

public final class EventDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.events.presentation.viewmodel.EventDetailViewModel";

  static EventDetailViewModel keepFieldType;
}
