/*
 * Serves the key-set entry as a Dagger Factory of Boolean. Calling get() boxes the result of
 * provide(), which delegates to KeyModule.provide(). The create method returns one shared
 * instance, held in a nested holder class and built on first access.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel;

import dagger.internal.Factory;

public final class StoryViewerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StoryViewerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StoryViewerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final StoryViewerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StoryViewerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
