/*
 * Registers LiveWatchViewModel with Hilt's view model lookup through two Dagger modules.
 * BindsModule places the view model into a class-keyed ViewModel map, and KeyModule places a flag
 * under the same key into the key set map.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LiveWatchViewModel_HiltModules {
  private LiveWatchViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LiveWatchViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LiveWatchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LiveWatchViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is always true; only the key matters, because it marks LiveWatchViewModel as
      // having a Hilt view model binding.
      return true;
    }
  }
}
