/*
 * Supplies the key-set flag for FollowListViewModel by delegating to KeyModule.provide, so the
 * value is defined in one place.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

import dagger.internal.Factory;

public final class FollowListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FollowListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so create returns the one holder instance, which is built on
    // first access to InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FollowListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final FollowListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FollowListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
