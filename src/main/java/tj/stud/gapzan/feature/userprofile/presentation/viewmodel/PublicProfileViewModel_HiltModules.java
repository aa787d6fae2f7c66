/*
 * Registers PublicProfileViewModel for Hilt's view model lookup through two Dagger modules that
 * share one lazy class key. BindsModule puts the view model into the ViewModel map, and KeyModule
 * adds a marker entry for the same key to the key set.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PublicProfileViewModel_HiltModules {
  private PublicProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PublicProfileViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PublicProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PublicProfileViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Returns a constant, so the entry records only that the key is present.
      return true;
    }
  }
}
