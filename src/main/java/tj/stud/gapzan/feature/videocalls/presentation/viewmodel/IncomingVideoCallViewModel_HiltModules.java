/*
 * Registers IncomingVideoCallViewModel with Hilt's view model maps in two parts. BindsModule binds
 * the class key to the view model as a ViewModel. KeyModule places the same key into a key set.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IncomingVideoCallViewModel_HiltModules {
  private IncomingVideoCallViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(IncomingVideoCallViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(IncomingVideoCallViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(IncomingVideoCallViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is constant, and the presence of the key is what registers the class.
      return true;
    }
  }
}
