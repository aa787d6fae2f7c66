package tj.stud.gapzan.feature.advertising.presentation.viewmodel;

/**
 * A generated key for use in a {@link dagger.multibindings.LazyClassKey} annotation for a
 * {@link androidx.lifecycle.ViewModel} class. Prefer using {@link AdDetailViewModel_HiltModules.KeyModule}
 * instead.
 */
public final class AdDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This field refers to AdDetailViewModel, and lazyClassKeyName below must equal that class's
   * fully qualified name.
   */
  static AdDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdDetailViewModel";
}
