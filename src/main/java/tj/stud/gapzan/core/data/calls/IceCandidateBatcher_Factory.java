/*
 * Supplies IceCandidateBatcher objects, which need no dependencies. One stateless factory instance
 * is shared through a lazily loaded holder.
 */
package tj.stud.gapzan.core.data.calls;

import dagger.internal.Factory;

public final class IceCandidateBatcher_Factory implements Factory<IceCandidateBatcher> {
  @Override
  public IceCandidateBatcher get() {
    return newInstance();
  }

  public static IceCandidateBatcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IceCandidateBatcher newInstance() {
    return new IceCandidateBatcher();
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialized on the first create() call, and that creates this single
     * factory.
     */
    static final IceCandidateBatcher_Factory INSTANCE = new IceCandidateBatcher_Factory();
  }
}
