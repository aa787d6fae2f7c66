/*
 * Presents KeyModule.provide as a Dagger Factory of Boolean, and get boxes the constant.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import dagger.internal.Factory;

public final class OutgoingConferenceVideoCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OutgoingConferenceVideoCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OutgoingConferenceVideoCallViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The factory has no state, so create always hands out this one instance, which is built
     * lazily on the first load of the holder class.
     */
    static final OutgoingConferenceVideoCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OutgoingConferenceVideoCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
