/*
 * Registers CreateJobViewModel with Hilt's view model maps through two modules. BindsModule maps
 * the class key to the injected instance, typed as ViewModel, and KeyModule adds the same key to
 * the key set with the value true.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateJobViewModel_HiltModules {
  private CreateJobViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateJobViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateJobViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateJobViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; the entry for this key is what matters.
      return true;
    }
  }
}
