/*
 * Supplies a boolean binding for dependency injection: both get() and the static provide() return
 * whatever PagesListViewModel_HiltModules.KeyModule.provide() returns, and create() always hands
 * back one shared factory that holds no state.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava",
  "cast"
})
public final class PagesListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PagesListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PagesListViewModel_HiltModules.KeyModule.provide();
  }

  // The holder builds INSTANCE only when create() first touches it, and the JVM's class
  // initialization makes that happen once.
  private static final class InstanceHolder {
    static final PagesListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PagesListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
