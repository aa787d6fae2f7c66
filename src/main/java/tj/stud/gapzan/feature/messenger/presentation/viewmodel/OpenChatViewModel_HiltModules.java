/*
 * Registers OpenChatViewModel with Hilt's view-model map in two halves: KeyModule puts a true
 * entry in the key set that marks the class as injectable, and BindsModule maps the same class key
 * to the injected OpenChatViewModel.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OpenChatViewModel_HiltModules {
  /**
   * Private constructor, since the outer class only groups the two nested modules.
   */
  private OpenChatViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OpenChatViewModel.class)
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
    @LazyClassKey(OpenChatViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OpenChatViewModel vm);
  }
}
