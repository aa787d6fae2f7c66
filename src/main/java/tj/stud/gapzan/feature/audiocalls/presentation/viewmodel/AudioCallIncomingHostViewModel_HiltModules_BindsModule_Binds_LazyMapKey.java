package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

/**
 * Records the class name used as the BindsModule map key, together with a field typed to the view
 * model class.
 */
public final class AudioCallIncomingHostViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AudioCallIncomingHostViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.AudioCallIncomingHostViewModel";
}
