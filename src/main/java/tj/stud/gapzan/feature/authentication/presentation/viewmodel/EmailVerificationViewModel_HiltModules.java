/*
 * Registers EmailVerificationViewModel with Hilt's view model maps through two Dagger modules,
 * each keyed lazily by the view model's class. KeyModule puts that class into the key set marked
 * HiltViewModelMap.KeySet with the value true. BindsModule maps the same class key to the injected
 * view model, typed as ViewModel.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EmailVerificationViewModel_HiltModules {
  /**
   * The private constructor prevents instantiation, because the outer class only groups the two
   * nested modules.
   */
  private EmailVerificationViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EmailVerificationViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EmailVerificationViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EmailVerificationViewModel viewModel);
  }
}
