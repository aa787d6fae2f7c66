/*
 * Wraps KeyModule's true marker in a Dagger Factory whose get() boxes it as a Boolean. The factory
 * is stateless, so create() returns one shared instance that a nested holder class builds once,
 * the first time it is accessed.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import dagger.internal.Factory;

public final class OutgoingConferenceAudioCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OutgoingConferenceAudioCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OutgoingConferenceAudioCallViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final OutgoingConferenceAudioCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OutgoingConferenceAudioCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
