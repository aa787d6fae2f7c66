/*
 * Registers AudioCallIncomingHostViewModel with Hilt's view model lookup through two Dagger
 * modules. BindsModule maps the class key to the injected instance, exposed as ViewModel.
 * KeyModule adds the same class key to a key set with the value true. Both keys are LazyClassKey
 * entries, recorded by class name.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AudioCallIncomingHostViewModel_HiltModules {
  private AudioCallIncomingHostViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AudioCallIncomingHostViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AudioCallIncomingHostViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AudioCallIncomingHostViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
