/*
 * Registers CreateEventViewModel with Hilt through two map contributions that share the class as
 * their key. BindsModule maps that key to the view model itself, and KeyModule adds the same key
 * to the key set.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateEventViewModel_HiltModules {
  private CreateEventViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateEventViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateEventViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateEventViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
