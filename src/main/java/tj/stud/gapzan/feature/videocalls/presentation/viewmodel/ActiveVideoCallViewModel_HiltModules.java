/*
 * Registers ActiveVideoCallViewModel with Hilt's view model maps in two parts. BindsModule maps
 * the class key to the view model binding, typed as ViewModel. KeyModule adds the same class key
 * to a key set.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActiveVideoCallViewModel_HiltModules {
  private ActiveVideoCallViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActiveVideoCallViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ActiveVideoCallViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActiveVideoCallViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a constant, and the entry's key is what marks the class.
      return true;
    }
  }
}
