/*
 * Registers CreateListingViewModel with Hilt's view model map through two Dagger modules.
 * BindsModule puts the view model into a ViewModel map under a lazy class key. KeyModule puts true
 * under the same key into the key set.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateListingViewModel_HiltModules {
  private CreateListingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateListingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateListingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateListingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the entry's presence under the class key matters; the true value carries no further
      // information.
      return true;
    }
  }
}
