/*
 * Wraps KeyModule.provide() as a Factory<Boolean>. create() always returns the same instance,
 * since the factory carries no state.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

import dagger.internal.Factory;

public final class EventDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EventDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded on first use, so the instance is built only when create() is
    // first called.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EventDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final EventDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
