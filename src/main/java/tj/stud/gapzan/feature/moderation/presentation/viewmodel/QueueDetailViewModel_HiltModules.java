/*
 * Registers QueueDetailViewModel with Hilt through two Dagger modules keyed by the view model
 * class.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class QueueDetailViewModel_HiltModules {
  private QueueDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the view model into Hilt's ViewModel map under its class key, so Hilt can construct it
     * when asked.
     */
    @Binds
    @IntoMap
    @LazyClassKey(QueueDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QueueDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class to the key-set map, where true only flags membership.
     */
    @Provides
    @IntoMap
    @LazyClassKey(QueueDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
