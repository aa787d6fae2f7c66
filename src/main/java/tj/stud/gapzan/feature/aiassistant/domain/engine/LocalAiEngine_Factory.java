/*
 * Creates LocalAiEngine objects, which need no dependencies. create() returns one shared factory,
 * while each get() builds a fresh engine.
 */
package tj.stud.gapzan.feature.aiassistant.domain.engine;

import dagger.internal.Factory;

public final class LocalAiEngine_Factory implements Factory<LocalAiEngine> {
  @Override
  public LocalAiEngine get() {
    return newInstance();
  }

  public static LocalAiEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LocalAiEngine newInstance() {
    return new LocalAiEngine();
  }

  /**
   * The holder class defers building the shared factory until create() first touches it.
   */
  private static final class InstanceHolder {
    static final LocalAiEngine_Factory INSTANCE = new LocalAiEngine_Factory();
  }
}
