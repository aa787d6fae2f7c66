/*
 * Registers CreateStoryViewModel with Hilt's view model machinery through two Dagger modules.
 * BindsModule adds the view model to the ViewModel map under its class key. KeyModule adds the
 * same class key to the key set with the value true, so Hilt can tell that this view model is
 * injectable.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateStoryViewModel_HiltModules {
  private CreateStoryViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the concrete view model as a ViewModel map entry keyed lazily by class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CreateStoryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateStoryViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean only marks presence in the key set; its value is constant.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CreateStoryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
