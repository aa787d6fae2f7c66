/*
 * Registers AdDetailViewModel with Hilt's view model maps through two Dagger modules that use the
 * same lazy class key.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdDetailViewModel_HiltModules {
  private AdDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the injected AdDetailViewModel into the ViewModel map under its class key, so the map
     * returns it typed as a plain ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AdDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AdDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class key to the key set. The value true only marks that the key is present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AdDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
