/*
 * Supplies KeyModule's true marker as a Factory and shares a single instance of that factory.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel;

import dagger.internal.Factory;

public final class UniversityListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UniversityListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is loaded on first use, so the shared factory is built once, on the first
    // create call, without explicit locking.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UniversityListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final UniversityListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UniversityListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
