/*
 * Stores the class-name key string for the key-set entry, with a typed field that refers to the
 * class.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

public final class IncomingVideoCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.videocalls.presentation.viewmodel.IncomingVideoCallViewModel";

  static IncomingVideoCallViewModel keepFieldType;
}
