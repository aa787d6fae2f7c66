/*
 * Exposes the boolean from EventsListViewModel_HiltModules.KeyModule.provide() as a Dagger Factory
 * of Boolean. get() boxes what the static provide() returns, and create() hands out one shared
 * instance.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class EventsListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EventsListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EventsListViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class delays building INSTANCE until create() first reads it, and JVM class
  // initialization builds it only once.
  private static final class InstanceHolder {
    static final EventsListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventsListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
