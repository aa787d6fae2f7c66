/*
 * Exposes KeyModule.provide to Dagger as a Factory of Boolean. Both get and provide delegate to
 * it, so every call yields true. create returns one shared instance held in InstanceHolder, which
 * the JVM initializes on first access.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import dagger.internal.Factory;

public final class ActiveAudioCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ActiveAudioCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ActiveAudioCallViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ActiveAudioCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ActiveAudioCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
