/*
 * Registers EventsListViewModel with Hilt through two contributions keyed by the same class.
 * BindsModule maps the key to the view model, and KeyModule puts the key into the key set.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EventsListViewModel_HiltModules {
  private EventsListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the concrete view model to the ViewModel base type, which is the value type of the map
     * it joins.
     */
    @Binds
    @IntoMap
    @LazyClassKey(EventsListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EventsListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EventsListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
