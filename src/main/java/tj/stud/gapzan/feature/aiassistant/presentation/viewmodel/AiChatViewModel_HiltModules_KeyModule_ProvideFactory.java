/*
 * Supplies the key-set flag for AiChatViewModel as a Dagger factory. create() returns one shared
 * instance, and both get() and provide() forward to KeyModule.provide().
 */
package tj.stud.gapzan.feature.aiassistant.presentation.viewmodel;

import dagger.internal.Factory;

public final class AiChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive result is boxed to Boolean here to fit Factory<Boolean>.
    return provide();
  }

  public static AiChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AiChatViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AiChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AiChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
