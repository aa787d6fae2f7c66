/*
 * Holds the class-name key for the EventsListViewModel map entry; it must equal that class's fully
 * qualified name.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

public final class EventsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.events.presentation.viewmodel.EventsListViewModel";

  static EventsListViewModel keepFieldType;
}
