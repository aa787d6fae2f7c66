/*
 * Supplies GapZanAnalyticsLogger objects for AdminRepositoryImpl_Factory. The logger takes no
 * arguments, so every get() creates a new logger with no provider lookups.
 */
package tj.stud.gapzan.feature.adminpanel.data.analytics;

import dagger.internal.Factory;

public final class GapZanAnalyticsLogger_Factory implements Factory<GapZanAnalyticsLogger> {
  @Override
  public GapZanAnalyticsLogger get() {
    return newInstance();
  }

  public static GapZanAnalyticsLogger_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GapZanAnalyticsLogger newInstance() {
    return new GapZanAnalyticsLogger();
  }

  /**
   * The single factory object is created lazily, when create() first loads this class.
   */
  private static final class InstanceHolder {
    static final GapZanAnalyticsLogger_Factory INSTANCE = new GapZanAnalyticsLogger_Factory();
  }
}
