/*
 * Serves the UniversityDetailViewModel key-set entry as a Dagger Factory of Boolean. Calling get()
 * boxes provide(), which delegates to KeyModule.provide(). The create method returns one shared
 * instance, held in a nested holder class and built on its first access.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

import dagger.internal.Factory;

public final class UniversityDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UniversityDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UniversityDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final UniversityDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UniversityDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
