/*
 * Supplies IncomingCallPresentationTracker objects without inputs. create() always returns the
 * same factory object, kept in a holder class.
 */
package tj.stud.gapzan.core.data.calls;

import dagger.internal.Factory;

public final class IncomingCallPresentationTracker_Factory implements Factory<IncomingCallPresentationTracker> {
  @Override
  public IncomingCallPresentationTracker get() {
    // A new tracker is built on each call, even though the factory itself is a single shared
    // instance.
    return newInstance();
  }

  public static IncomingCallPresentationTracker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IncomingCallPresentationTracker newInstance() {
    return new IncomingCallPresentationTracker();
  }

  private static final class InstanceHolder {
    static final IncomingCallPresentationTracker_Factory INSTANCE = new IncomingCallPresentationTracker_Factory();
  }
}
