/*
 * Supplies the key set's Boolean for JobDetailViewModel by boxing KeyModule.provide(), which is
 * always true; create() returns the single shared instance.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel;

import dagger.internal.Factory;

public final class JobDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static JobDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return JobDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is built once, when this class is first initialized by create().
   */
  private static final class InstanceHolder {
    static final JobDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new JobDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
