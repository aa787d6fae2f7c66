/*
 * Registers AdminDashboardViewModel with Hilt's view-model maps through two Dagger modules.
 * KeyModule puts a true entry into the key-set map and BindsModule maps the same class key to the
 * view model as a ViewModel, so both keys must name the same class.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdminDashboardViewModel_HiltModules {
  private AdminDashboardViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdminDashboardViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant value; only the existence of the entry under this class key carries meaning.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdminDashboardViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AdminDashboardViewModel vm);
  }
}
