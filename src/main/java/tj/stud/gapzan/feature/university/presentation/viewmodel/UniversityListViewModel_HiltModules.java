/*
 * Registers UniversityListViewModel with Hilt's view model maps, both keyed by the class through a
 * lazy class key. KeyModule adds the class to the key set with a true marker, and BindsModule maps
 * the same key to the view model itself, exposed as ViewModel.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UniversityListViewModel_HiltModules {
  private UniversityListViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(UniversityListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(UniversityListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(UniversityListViewModel viewModel);
  }
}
