/*
 * Holds the view model's fully qualified class name as a string key, plus a field typed to that
 * class.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel;

public final class MarketplaceListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MarketplaceListViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListViewModel";
}
