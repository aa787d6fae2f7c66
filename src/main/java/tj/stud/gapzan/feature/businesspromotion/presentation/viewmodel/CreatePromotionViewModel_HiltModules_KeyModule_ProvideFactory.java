/*
 * Exposes KeyModule.provide as a Dagger factory of Boolean. The factory holds no state, so create
 * always returns one shared instance kept in a nested holder class that is initialised on first
 * access, and get boxes the constant true.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

import dagger.internal.Factory;

public final class CreatePromotionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreatePromotionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreatePromotionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CreatePromotionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreatePromotionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
