/*
 * Registers AdminAnalyticsViewModel with Hilt's view-model maps through two Dagger modules.
 * KeyModule adds a true entry to the key-set map and BindsModule maps the same class key to the
 * view model as a ViewModel, so both must carry the same LazyClassKey.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdminAnalyticsViewModel_HiltModules {
  private AdminAnalyticsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdminAnalyticsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Constant value; the map entry itself is what records the class key.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdminAnalyticsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AdminAnalyticsViewModel vm);
  }
}
