/*
 * Exposes KeyModule's constant true as a Dagger Factory. Both get and provide delegate to
 * KeyModule.provide, and create returns one shared instance because the factory holds no state.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel;

import dagger.internal.Factory;

public final class PageDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PageDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PageDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create first touches it, and JVM class
   * initialization then makes the single instance safe across threads.
   */
  private static final class InstanceHolder {
    static final PageDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PageDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
