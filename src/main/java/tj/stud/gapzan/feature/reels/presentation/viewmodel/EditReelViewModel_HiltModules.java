/*
 * Registers EditReelViewModel with Hilt's view model map through two Dagger modules that share one
 * LazyClassKey. BindsModule maps that key to the view model's instance binding. KeyModule adds the
 * same key to the key set with the value true, where only the key's presence matters.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditReelViewModel_HiltModules {
  private EditReelViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditReelViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EditReelViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditReelViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
