/*
 * Adds ConversationsViewModel to the Hilt ViewModel key set and ViewModel map. Both modules use
 * the same lazy class key. KeyModule contributes a marker entry, and BindsModule maps the key to
 * the injected ConversationsViewModel as a ViewModel.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ConversationsViewModel_HiltModules {
  private ConversationsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the key's presence is used; the value returned is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ConversationsViewModel.class)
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
     * An abstract binding, so no construction logic lives here; the instance comes from
     * ConversationsViewModel's injected constructor.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ConversationsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ConversationsViewModel vm);
  }
}
