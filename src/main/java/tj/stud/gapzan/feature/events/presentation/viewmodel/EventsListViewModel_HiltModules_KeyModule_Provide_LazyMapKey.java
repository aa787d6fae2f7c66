/*
 * Holds the view model's fully qualified class name as a string, along with a static field typed
 * as that class.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

public final class EventsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EventsListViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.events.presentation.viewmodel.EventsListViewModel";
}
