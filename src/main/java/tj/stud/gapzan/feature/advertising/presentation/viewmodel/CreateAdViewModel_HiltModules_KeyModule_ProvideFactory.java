/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. create always hands back one shared
 * instance, because the factory holds no state.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CreateAdViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateAdViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateAdViewModel_HiltModules.KeyModule.provide();
  }

  // This holder delays building the shared instance until create is first called, relying on the
  // JVM's lazy class initialisation.
  private static final class InstanceHolder {
    static final CreateAdViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateAdViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
