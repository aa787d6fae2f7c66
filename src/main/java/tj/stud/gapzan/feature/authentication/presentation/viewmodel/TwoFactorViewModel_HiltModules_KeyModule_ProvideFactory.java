/*
 * Exposes KeyModule.provide(), which returns true, as a Factory for the key-set entry.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import dagger.internal.Factory;

public final class TwoFactorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TwoFactorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TwoFactorViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder delays creating the single shared instance until create() first runs, and JVM
   * class initialization makes that happen only once and thread-safely.
   */
  private static final class InstanceHolder {
    static final TwoFactorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TwoFactorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
