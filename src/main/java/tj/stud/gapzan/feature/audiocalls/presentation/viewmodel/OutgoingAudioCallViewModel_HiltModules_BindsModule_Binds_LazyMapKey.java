package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

/**
 * lazyClassKeyName must stay equal to the view model's full class name, because it stands in for
 * the class key.
 */
public final class OutgoingAudioCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced from the lazy map key.
  static OutgoingAudioCallViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingAudioCallViewModel";
}
