/*
 * Exposes KeyModule's constant true as a Dagger Factory of Boolean. get() boxes the result of
 * provide(), which calls the module method, and create() returns one shared instance held by the
 * holder class.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel;

import dagger.internal.Factory;

public final class AdminUsersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdminUsersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdminUsersViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AdminUsersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdminUsersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
