/*
 * Records the view model's fully qualified class name as a string map key, with a typed field that
 * references the class.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

public final class ActiveVideoCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.videocalls.presentation.viewmodel.ActiveVideoCallViewModel";

  static ActiveVideoCallViewModel keepFieldType;
}
