/*
 * Supplies LiveFeedViewModel's key-set entry as a Boolean Factory. get and the static provide both
 * return KeyModule.provide, which is true. create hands out one shared instance held in the lazily
 * loaded InstanceHolder.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;

public final class LiveFeedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LiveFeedViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LiveFeedViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LiveFeedViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LiveFeedViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
