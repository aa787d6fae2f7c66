/*
 * Registers GroupsListViewModel in Hilt's view model map through two Dagger modules. KeyModule
 * adds the class key to the key set with a constant true, and BindsModule maps the same class key
 * to the view model as a ViewModel.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GroupsListViewModel_HiltModules {
  private GroupsListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GroupsListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GroupsListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GroupsListViewModel vm);
  }
}
