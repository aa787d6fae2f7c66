package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import dagger.internal.Factory;

/**
 * Wraps KeyModule.provide as a Factory of Boolean for Dagger. get and provide both delegate to it,
 * so each call returns true. create hands out a single instance from InstanceHolder, which the JVM
 * initializes on first access.
 */
public final class AudioCallIncomingHostViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AudioCallIncomingHostViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AudioCallIncomingHostViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AudioCallIncomingHostViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AudioCallIncomingHostViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
