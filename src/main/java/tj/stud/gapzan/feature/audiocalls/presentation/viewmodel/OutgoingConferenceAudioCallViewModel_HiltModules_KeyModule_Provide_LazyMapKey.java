package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

/**
 * lazyClassKeyName must stay equal to the view model's full class name, because it stands in for
 * the class key.
 */
public final class OutgoingConferenceAudioCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model type referenced from the lazy map key.
  static OutgoingConferenceAudioCallViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingConferenceAudioCallViewModel";
}
