/*
 * Registers ModerationQueueViewModel with Hilt's view model maps through two Dagger modules, both
 * keyed by the view model class.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModerationQueueViewModel_HiltModules {
  private ModerationQueueViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model under its class key in the map of ViewModel bindings, so Hilt can
     * construct it on request.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ModerationQueueViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ModerationQueueViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class to the key-set map, where the true value only marks membership.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ModerationQueueViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
