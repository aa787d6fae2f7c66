/*
 * Adds JobDetailViewModel to Hilt's view model map and key set under the same lazy class key.
 * BindsModule binds the concrete class as a ViewModel, and KeyModule's provide() contributes the
 * key with a constant true.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class JobDetailViewModel_HiltModules {
  private JobDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding with no body: the injected JobDetailViewModel is exposed as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(JobDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(JobDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(JobDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
