/*
 * Supplies CreateReelViewModel's key-set entry as a Boolean Factory. get and the static provide
 * both return KeyModule.provide, which is true. create hands out one shared instance held in the
 * lazily loaded InstanceHolder.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;

public final class CreateReelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateReelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateReelViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CreateReelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateReelViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
