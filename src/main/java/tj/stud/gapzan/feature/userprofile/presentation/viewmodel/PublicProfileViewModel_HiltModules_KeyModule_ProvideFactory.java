/*
 * Supplies the key set marker for PublicProfileViewModel by delegating to KeyModule.provide(). One
 * shared factory instance serves every caller of create().
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

import dagger.internal.Factory;

public final class PublicProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PublicProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PublicProfileViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the single instance until create() first touches it, because
   * the JVM initializes classes lazily.
   */
  private static final class InstanceHolder {
    static final PublicProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PublicProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
