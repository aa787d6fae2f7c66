package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel;

/**
 * Holds the class name used as the lazy map key for {@link CreatePromotionViewModel}, so the
 * key can be resolved without loading the view model class.
 */
public final class CreatePromotionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal CreatePromotionViewModel's fully qualified name. Moving or renaming the class
   * breaks the lookup.
   */
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.CreatePromotionViewModel";

  @SuppressWarnings("unused")
  static CreatePromotionViewModel keepFieldType;
}
