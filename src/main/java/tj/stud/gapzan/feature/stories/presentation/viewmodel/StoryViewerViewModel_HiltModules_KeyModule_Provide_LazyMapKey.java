/*
 * Keeps the fully qualified view-model class name as the lazy key for the key-set entry.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel;

public final class StoryViewerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static StoryViewerViewModel keepFieldType;

  public static String lazyClassKeyName = "tj.stud.gapzan.feature.stories.presentation.viewmodel.StoryViewerViewModel";
}
