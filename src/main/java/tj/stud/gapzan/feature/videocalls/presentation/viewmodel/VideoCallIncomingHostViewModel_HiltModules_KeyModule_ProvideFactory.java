/*
 * Supplies the constant true that enters VideoCallIncomingHostViewModel into the Hilt view-model
 * key set; get() and provide() both forward to KeyModule.provide().
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import dagger.internal.Factory;

public final class VideoCallIncomingHostViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VideoCallIncomingHostViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VideoCallIncomingHostViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the single shared factory until create() first touches it.
   */
  private static final class InstanceHolder {
    static final VideoCallIncomingHostViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoCallIncomingHostViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
