/*
 * Registers FeedViewModel with Hilt's view-model maps under a lazy class key. BindsModule maps it
 * to a ViewModel binding, and KeyModule enters the same key with true into the key-set map. Both
 * annotations must therefore name FeedViewModel.class.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FeedViewModel_HiltModules {
  private FeedViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FeedViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FeedViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FeedViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
