/*
 * Registers SettingsThemeViewModel with Hilt's view model lookup through two modules that must use
 * the same class key.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SettingsThemeViewModel_HiltModules {
  private SettingsThemeViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the class key to the injected view model. LazyClassKey keys the map by class name, so
     * the class is loaded only when it is looked up.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SettingsThemeViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SettingsThemeViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean is only a marker; the key's entry in the set is what counts.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SettingsThemeViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
