/*
 * Registers ActiveAudioCallViewModel with Hilt's view model lookup through two Dagger modules.
 * BindsModule maps the class key to the injected instance typed as ViewModel. KeyModule puts the
 * same class key into a key set with the value true. Both use LazyClassKey, so the key is recorded
 * by class name.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActiveAudioCallViewModel_HiltModules {
  private ActiveAudioCallViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActiveAudioCallViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ActiveAudioCallViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActiveAudioCallViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
