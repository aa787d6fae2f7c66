/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, with get boxing the constant.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import dagger.internal.Factory;

public final class IncomingVideoCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static IncomingVideoCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return IncomingVideoCallViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The factory is stateless, so create always returns this single instance, which is built
     * lazily when the holder class is first loaded.
     */
    static final IncomingVideoCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IncomingVideoCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
