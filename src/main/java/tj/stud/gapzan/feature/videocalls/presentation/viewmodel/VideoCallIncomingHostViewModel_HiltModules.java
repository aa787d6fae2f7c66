package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VideoCallIncomingHostViewModel_HiltModules {
  private VideoCallIncomingHostViewModel_HiltModules() {}

  /**
   * Makes the ViewModel injected with Hilt discoverable by the factory that will create it.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Enters the ViewModel in the class-keyed ViewModel map under the common ViewModel type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(VideoCallIncomingHostViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(VideoCallIncomingHostViewModel vm);
  }

  /**
   * Registers VideoCallIncomingHostViewModel.class as a key of the Hilt ViewModel map.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Only the key matters in this entry. It marks VideoCallIncomingHostViewModel as creatable
     * through the ViewModel map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(VideoCallIncomingHostViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
