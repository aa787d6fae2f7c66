/*
 * Registers CreateFacultyViewModel in Hilt's view-model lookup through two Dagger modules keyed by
 * the same class. BindsModule maps the view model itself into the HiltViewModelMap map. KeyModule
 * adds a constant entry to the key-set map, which marks the class as available without creating
 * it.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateFacultyViewModel_HiltModules {
  private CreateFacultyViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body; Dagger supplies the CreateFacultyViewModel instance as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CreateFacultyViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateFacultyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateFacultyViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the presence of the key matters; the value itself carries no information.
      return true;
    }
  }
}
