/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean, and get boxes the constant result.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import dagger.internal.Factory;

public final class ActiveVideoCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActiveVideoCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActiveVideoCallViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The factory holds no state, so create always returns this one instance, which is built
     * lazily when the holder class is first loaded.
     */
    static final ActiveVideoCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActiveVideoCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
