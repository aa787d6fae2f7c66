/*
 * Registers CreatePageViewModel with Hilt's view-model lookup through two modules. BindsModule
 * puts the view model into the HiltViewModelMap under a lazy class key. KeyModule adds the same
 * key with the value true to the key set, which marks the class as a Hilt-injected view model.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreatePageViewModel_HiltModules {
  private CreatePageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    /**
     * The private constructor keeps the abstract module from being subclassed or instantiated
     * outside this class; Dagger reads only its annotations.
     */
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreatePageViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreatePageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreatePageViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the presence of the key matters; the constant true is the value stored for it.
      return true;
    }
  }
}
