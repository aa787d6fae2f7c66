/*
 * Holds the fully qualified class name used as the lazy map key for the BindsModule binding.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel;

public final class MarketplaceListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Referencing the type keeps it present under code shrinking.
   */
  static MarketplaceListViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListViewModel";
}
