/*
 * Wraps KeyModule.provide() as a factory. create() returns one shared instance from a holder
 * class, and get() returns the boxed true that provide() yields.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel;

import dagger.internal.Factory;

public final class EditPostViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditPostViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditPostViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only on first use, so the single instance is created lazily
   * and just once.
   */
  private static final class InstanceHolder {
    static final EditPostViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditPostViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
