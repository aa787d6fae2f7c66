/*
 * Exposes the detail KeyModule.provide as a Dagger factory of Boolean. Since the factory has no
 * fields, create returns one shared instance from a nested holder class that is initialised on
 * first use, and get boxes the constant true.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

import dagger.internal.Factory;

public final class PromotionDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PromotionDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PromotionDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PromotionDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PromotionDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
