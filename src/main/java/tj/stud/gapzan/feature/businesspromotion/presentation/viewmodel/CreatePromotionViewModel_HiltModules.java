/*
 * Registers CreatePromotionViewModel with Hilt through two modules that use the same lazy class
 * key. BindsModule adds the view model itself to the map marked HiltViewModelMap, and KeyModule
 * adds a constant true under that key to the map marked HiltViewModelMap.KeySet, so the key set
 * lists this class.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreatePromotionViewModel_HiltModules  {
  private CreatePromotionViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(CreatePromotionViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreatePromotionViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(CreatePromotionViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
