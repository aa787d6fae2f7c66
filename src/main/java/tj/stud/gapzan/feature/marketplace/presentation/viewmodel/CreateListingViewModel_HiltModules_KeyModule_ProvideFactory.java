/*
 * Supplies the KeyModule value for CreateListingViewModel as a Dagger factory. Both get and
 * provide delegate to KeyModule.provide, which returns true.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel;

import dagger.internal.Factory;

public final class CreateListingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateListingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so one shared instance serves every create call. The holder
    // class builds it on first use.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateListingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CreateListingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateListingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
