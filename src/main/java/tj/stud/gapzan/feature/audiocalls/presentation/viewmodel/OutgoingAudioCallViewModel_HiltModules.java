/*
 * Registers OutgoingAudioCallViewModel with Hilt's view model map: BindsModule puts the view model
 * binding under its class key, and KeyModule puts the same key into the key set with a true
 * marker. LazyClassKey makes both keys the class name string.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OutgoingAudioCallViewModel_HiltModules {
  private OutgoingAudioCallViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OutgoingAudioCallViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OutgoingAudioCallViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OutgoingAudioCallViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
