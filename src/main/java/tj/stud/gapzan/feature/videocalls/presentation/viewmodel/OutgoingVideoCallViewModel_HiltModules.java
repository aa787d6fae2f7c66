package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OutgoingVideoCallViewModel_HiltModules {
  private OutgoingVideoCallViewModel_HiltModules() {}

  /**
   * Makes the ViewModel injected with Hilt discoverable by the factory that will create it.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Puts the ViewModel into a map keyed by its class. The value is typed as ViewModel so one map
     * can hold every such ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OutgoingVideoCallViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OutgoingVideoCallViewModel vm);
  }

  /**
   * Registers OutgoingVideoCallViewModel.class as a key of the Hilt ViewModel map.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Only the key matters in this entry. Its presence marks the class as one that can be created
     * through the ViewModel map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(OutgoingVideoCallViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
