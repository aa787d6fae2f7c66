/*
 * Exposes the KeyModule's constant true as a Dagger Factory for the InterestUsersViewModel key
 * set. The factory has no state, so create hands out one shared instance from a holder class.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel;

import dagger.internal.Factory;

public final class InterestUsersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InterestUsersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The JVM initialises the holder once, on the first create call, without explicit locking.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InterestUsersViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final InterestUsersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InterestUsersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
