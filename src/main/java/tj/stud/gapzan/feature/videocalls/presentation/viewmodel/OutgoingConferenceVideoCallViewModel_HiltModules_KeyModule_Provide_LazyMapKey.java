/*
 * Holds the string map key that names OutgoingConferenceVideoCallViewModel lazily, plus a typed
 * field that keeps that class reachable for code shrinkers.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

public final class OutgoingConferenceVideoCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingConferenceVideoCallViewModel";

  @SuppressWarnings("unused")
  static OutgoingConferenceVideoCallViewModel keepFieldType;
}
