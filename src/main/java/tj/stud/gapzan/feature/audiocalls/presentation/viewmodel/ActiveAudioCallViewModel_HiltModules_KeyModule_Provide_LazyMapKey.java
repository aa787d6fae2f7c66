/*
 * Records the class name used as the KeyModule map key, plus a field typed to the view model
 * class.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel;

public final class ActiveAudioCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ActiveAudioCallViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.ActiveAudioCallViewModel";
}
