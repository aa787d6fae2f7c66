/*
 * Dagger factory for the MyReportsViewModel key-set flag. get() and provide() both delegate to
 * KeyModule.provide(), which returns true.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel;

import dagger.internal.Factory;

public final class MyReportsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MyReportsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // A single stateless instance is shared, and it is created lazily by the holder class on first
    // use.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MyReportsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MyReportsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyReportsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
