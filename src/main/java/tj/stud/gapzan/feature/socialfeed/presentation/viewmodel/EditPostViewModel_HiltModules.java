/*
 * Registers EditPostViewModel with Hilt under a lazy class key. BindsModule binds it into the
 * view-model map as a ViewModel, and KeyModule adds the same key to the key-set map with the value
 * true.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditPostViewModel_HiltModules {
  private EditPostViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditPostViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EditPostViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditPostViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the set counts; the value is constant.
      return true;
    }
  }
}
