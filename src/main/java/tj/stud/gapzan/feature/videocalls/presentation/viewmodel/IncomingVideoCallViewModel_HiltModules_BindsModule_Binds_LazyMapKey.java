/*
 * Keeps the view model's fully qualified class name as a string map key, plus a typed field that
 * refers to the class.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

public final class IncomingVideoCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.videocalls.presentation.viewmodel.IncomingVideoCallViewModel";

  static IncomingVideoCallViewModel keepFieldType;
}
