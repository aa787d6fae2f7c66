/*
 * Supplies the KeyModule value for MarketplaceListViewModel as a Dagger factory. Both get and
 * provide delegate to KeyModule.provide, which always returns true.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel;

import dagger.internal.Factory;

public final class MarketplaceListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MarketplaceListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory has no fields, so one shared instance serves every create call. The holder class
    // builds it on first use.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MarketplaceListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MarketplaceListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MarketplaceListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
