/*
 * Exposes KeyModule's boolean value as a Dagger Factory. The factory has no dependencies, so
 * create returns one shared instance kept in a nested holder class.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import dagger.internal.Factory;

public final class ForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ForgotPasswordViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Java initialises this holder class only when INSTANCE is first read in create, which delays
   * building the singleton until it is needed.
   */
  private static final class InstanceHolder {
    static final ForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
