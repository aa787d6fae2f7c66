/*
 * Dagger factory for KeyModule.provide: get() and the static provide() both delegate to it and so
 * always yield true, while create() hands out one shared instance.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

import dagger.internal.Factory;

public final class OpenChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OpenChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OpenChatViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised on the first create() call, so the shared factory is built
   * lazily.
   */
  private static final class InstanceHolder {
    static final OpenChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OpenChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
