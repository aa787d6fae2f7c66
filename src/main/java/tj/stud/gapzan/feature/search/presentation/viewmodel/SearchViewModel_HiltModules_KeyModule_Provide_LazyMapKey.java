/*
 * Key-set counterpart of the binds-side key holder, with the same class-name string and typed
 * field.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel;

public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.search.presentation.viewmodel.SearchViewModel";

  static SearchViewModel keepFieldType;
}
