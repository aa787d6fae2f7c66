/*
 * Registers ForgotPasswordViewModel with Hilt through two Dagger modules keyed lazily by its
 * class. KeyModule adds the class to the HiltViewModelMap.KeySet map with the value true.
 * BindsModule binds the injected view model into the HiltViewModelMap under the same key as a
 * ViewModel.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ForgotPasswordViewModel_HiltModules {
  /**
   * Not instantiable, because the outer class only groups the nested modules.
   */
  private ForgotPasswordViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ForgotPasswordViewModel.class)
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
    @LazyClassKey(ForgotPasswordViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ForgotPasswordViewModel viewModel);
  }
}
