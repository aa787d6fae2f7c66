/*
 * Registers OutgoingConferenceVideoCallViewModel with Hilt's view model maps in two parts.
 * BindsModule binds the class key to the view model, typed as ViewModel. KeyModule adds that same
 * class key to a key set.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OutgoingConferenceVideoCallViewModel_HiltModules {
  private OutgoingConferenceVideoCallViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OutgoingConferenceVideoCallViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OutgoingConferenceVideoCallViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OutgoingConferenceVideoCallViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true, and the key is what marks the class as present.
      return true;
    }
  }
}
