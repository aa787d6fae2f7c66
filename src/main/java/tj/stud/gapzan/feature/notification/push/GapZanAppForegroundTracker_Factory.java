/*
 * Lets Dagger build GapZanAppForegroundTracker objects; get and newInstance both call the
 * no-argument constructor, so each call returns a new tracker.
 */
package tj.stud.gapzan.feature.notification.push;

import dagger.internal.Factory;

public final class GapZanAppForegroundTracker_Factory implements Factory<GapZanAppForegroundTracker> {
  @Override
  public GapZanAppForegroundTracker get() {
    return newInstance();
  }

  public static GapZanAppForegroundTracker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GapZanAppForegroundTracker newInstance() {
    return new GapZanAppForegroundTracker();
  }

  /**
   * Class loading creates the single factory lazily and thread-safely on the first create call.
   */
  private static final class InstanceHolder {
    static final GapZanAppForegroundTracker_Factory INSTANCE = new GapZanAppForegroundTracker_Factory();
  }
}
