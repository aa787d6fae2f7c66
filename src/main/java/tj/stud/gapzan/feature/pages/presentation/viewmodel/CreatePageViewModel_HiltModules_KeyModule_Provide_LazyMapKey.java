/*
 * Holds the class-name string used as the lazy map key for the key-set entry; keepFieldType only
 * ties that string to the type.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel;

public final class CreatePageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.pages.presentation.viewmodel.CreatePageViewModel";

  static CreatePageViewModel keepFieldType;
}
