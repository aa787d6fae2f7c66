/*
 * Exposes KeyModule's constant true flag as a Dagger Factory, so one shared factory can supply the
 * key set entry for LiveStreamsViewModel.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;

public final class LiveStreamsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LiveStreamsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LiveStreamsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class is not initialized until create() first reads INSTANCE, and the JVM runs
   * that initialization only once, even with concurrent calls.
   */
  private static final class InstanceHolder {
    static final LiveStreamsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LiveStreamsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
