/*
 * Supplies the constant true that enters OutgoingVideoCallViewModel into the Hilt view-model key
 * set; get() and provide() both delegate to KeyModule.provide().
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import dagger.internal.Factory;

public final class OutgoingVideoCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OutgoingVideoCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OutgoingVideoCallViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the single shared factory until create() first touches it.
   */
  private static final class InstanceHolder {
    static final OutgoingVideoCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OutgoingVideoCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
