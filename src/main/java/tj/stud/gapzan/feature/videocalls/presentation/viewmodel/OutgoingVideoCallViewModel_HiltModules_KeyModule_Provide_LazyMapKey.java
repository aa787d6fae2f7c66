/*
 * Names OutgoingVideoCallViewModel by string for the key-set entry; the unused typed field keeps
 * that class reachable for shrinkers.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

public final class OutgoingVideoCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingVideoCallViewModel";

  @SuppressWarnings("unused")
  static OutgoingVideoCallViewModel keepFieldType;
}
