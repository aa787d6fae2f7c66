/*
 * Registers OutgoingConferenceAudioCallViewModel with Hilt's view model map in two pieces:
 * BindsModule binds the view model under its class key, and KeyModule adds that key to the key set
 * with a true marker. LazyClassKey stores each key as the class name string.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OutgoingConferenceAudioCallViewModel_HiltModules {
  private OutgoingConferenceAudioCallViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OutgoingConferenceAudioCallViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OutgoingConferenceAudioCallViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OutgoingConferenceAudioCallViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
