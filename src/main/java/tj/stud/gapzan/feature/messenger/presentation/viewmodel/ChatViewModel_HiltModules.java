/*
 * Registers ChatViewModel with the Hilt ViewModel maps through two modules keyed by the same lazy
 * class key. KeyModule adds the class to the key set. BindsModule maps that class to the concrete
 * ChatViewModel, exposed as a ViewModel.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChatViewModel_HiltModules {
  private ChatViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean value carries no meaning; only presence in the key set matters, so this always
     * contributes true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ChatViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds rather than provides, so ChatViewModel's own injected construction supplies the value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ChatViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChatViewModel vm);
  }
}
