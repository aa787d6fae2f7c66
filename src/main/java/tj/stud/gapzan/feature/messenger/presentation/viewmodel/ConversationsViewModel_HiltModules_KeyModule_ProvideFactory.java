/*
 * Supplies the key-set marker for ConversationsViewModel as a Boolean. create always returns one
 * shared factory, held by a nested class so it is built on first use. Both get and provide return
 * KeyModule.provide, which is always true.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

import dagger.internal.Factory;

public final class ConversationsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ConversationsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ConversationsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * JVM class initialization creates INSTANCE once, the first time create runs, without explicit
   * locking.
   */
  private static final class InstanceHolder {
    static final ConversationsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConversationsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
