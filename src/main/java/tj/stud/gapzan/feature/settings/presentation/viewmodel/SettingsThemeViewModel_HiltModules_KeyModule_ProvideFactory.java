/*
 * Exposes KeyModule.provide() as a Dagger factory. get() boxes its result, and create() hands out
 * one shared instance.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel;

import dagger.internal.Factory;

public final class SettingsThemeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingsThemeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingsThemeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building the shared instance until create() first runs, and class
   * loading makes that one-time step thread safe.
   */
  private static final class InstanceHolder {
    static final SettingsThemeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsThemeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
