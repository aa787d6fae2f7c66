/*
 * Registers PromotionListViewModel with Hilt through two modules keyed by the same lazy class key.
 * BindsModule contributes the view model to the map marked HiltViewModelMap, and KeyModule
 * contributes a constant true to the map marked HiltViewModelMap.KeySet, so this class appears in
 * the key set.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PromotionListViewModel_HiltModules  {
  private PromotionListViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(PromotionListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PromotionListViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(PromotionListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
