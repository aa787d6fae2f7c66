/*
 * Exposes KeyModule's constant true as a Dagger Factory. Both get and provide delegate to
 * KeyModule.provide, and create hands out one shared instance because the factory holds no state.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel;

import dagger.internal.Factory;

public final class CreatePageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreatePageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreatePageViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create first touches it, and JVM class
   * initialization then makes the single instance safe across threads.
   */
  private static final class InstanceHolder {
    static final CreatePageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreatePageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
