package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;

public final class GoLiveViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Always returns the same stateless instance. The holder defers creating it until first use, and
   * class initialisation makes it thread-safe.
   */
  public static GoLiveViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GoLiveViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final GoLiveViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GoLiveViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
