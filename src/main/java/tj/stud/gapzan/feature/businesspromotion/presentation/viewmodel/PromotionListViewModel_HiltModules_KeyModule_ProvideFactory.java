/*
 * Exposes the list KeyModule.provide as a Dagger factory of Boolean. The factory is stateless, so
 * create always returns the single instance held in a nested holder class that is initialised on
 * first access, and get boxes the constant true.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

import dagger.internal.Factory;

public final class PromotionListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PromotionListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PromotionListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PromotionListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PromotionListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
