/*
 * Names VideoCallIncomingHostViewModel by string for its lazy map key; the unused typed field
 * keeps that class reachable for shrinkers.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel;

public final class VideoCallIncomingHostViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "tj.stud.gapzan.feature.videocalls.presentation.viewmodel.VideoCallIncomingHostViewModel";

  @SuppressWarnings("unused")
  static VideoCallIncomingHostViewModel keepFieldType;
}
