/*
 * Registers RegisterViewModel with Hilt's view model map. BindsModule puts the instance into a
 * multibound map under a lazy class key, and KeyModule adds true under that same key to the key
 * set, so the two keys must stay identical.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RegisterViewModel_HiltModules {
  private RegisterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RegisterViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RegisterViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RegisterViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
