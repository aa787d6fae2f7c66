/*
 * Registers AiChatViewModel with Hilt's view model map through two Dagger modules. One module
 * binds the view model under its class key, and the other adds the same key to the key set, so
 * both must use the same class.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AiChatViewModel_HiltModules {
  private AiChatViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AiChatViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AiChatViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AiChatViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the set matters; the value is always true.
      return true;
    }
  }
}
