/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean, so get() always yields true, and
 * create() hands out one shared instance.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel;

import dagger.internal.Factory;

public final class CreateStoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateStoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateStoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class idiom: INSTANCE is built once, on first access through create(), by the JVM's
   * thread-safe class initialization.
   */
  private static final class InstanceHolder {
    static final CreateStoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateStoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
