/*
 * Supplies the key-set flag for ModerationQueueViewModel as a Dagger factory. Its get() forwards
 * to KeyModule.provide(), which always returns true.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

import dagger.internal.Factory;

public final class ModerationQueueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModerationQueueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class creates one shared instance on first access, which is enough because the
    // factory has no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModerationQueueViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ModerationQueueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModerationQueueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
