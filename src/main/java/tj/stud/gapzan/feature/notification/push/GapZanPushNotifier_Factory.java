/*
 * Builds GapZanPushNotifier for Dagger from four dependencies: a Context, the incoming-call
 * notifier, the app foreground tracker and the active conversation tracker. The providers are kept
 * as fields and resolved only in get, so constructing this factory creates none of the
 * dependencies. Each get call resolves all four in constructor order and forwards them to
 * newInstance. This factory keeps no notifier of its own.
 */
package tj.stud.gapzan.feature.notification.push;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.messenger.ActiveConversationTracker;

public final class GapZanPushNotifier_Factory implements Factory<GapZanPushNotifier> {
  private final Provider<Context> contextProvider;

  private final Provider<GapZanIncomingCallNotifier> incomingCallNotifierProvider;

  private final Provider<GapZanAppForegroundTracker> foregroundTrackerProvider;

  private final Provider<ActiveConversationTracker> activeConversationTrackerProvider;

  public GapZanPushNotifier_Factory(Provider<Context> contextProvider,
      Provider<GapZanIncomingCallNotifier> incomingCallNotifierProvider,
      Provider<GapZanAppForegroundTracker> foregroundTrackerProvider,
      Provider<ActiveConversationTracker> activeConversationTrackerProvider) {
    this.contextProvider = contextProvider;
    this.incomingCallNotifierProvider = incomingCallNotifierProvider;
    this.foregroundTrackerProvider = foregroundTrackerProvider;
    this.activeConversationTrackerProvider = activeConversationTrackerProvider;
  }

  @Override
  public GapZanPushNotifier get() {
    // Argument order must match the GapZanPushNotifier constructor: context, incoming-call
    // notifier, foreground tracker, then active conversation tracker.
    return newInstance(contextProvider.get(), incomingCallNotifierProvider.get(), foregroundTrackerProvider.get(), activeConversationTrackerProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike the shared single instance that the foreground
   * tracker's factory hands out.
   */
  public static GapZanPushNotifier_Factory create(Provider<Context> contextProvider,
      Provider<GapZanIncomingCallNotifier> incomingCallNotifierProvider,
      Provider<GapZanAppForegroundTracker> foregroundTrackerProvider,
      Provider<ActiveConversationTracker> activeConversationTrackerProvider) {
    return new GapZanPushNotifier_Factory(contextProvider, incomingCallNotifierProvider, foregroundTrackerProvider, activeConversationTrackerProvider);
  }

  public static GapZanPushNotifier newInstance(Context context,
      GapZanIncomingCallNotifier incomingCallNotifier,
      GapZanAppForegroundTracker foregroundTracker,
      ActiveConversationTracker activeConversationTracker) {
    return new GapZanPushNotifier(context, incomingCallNotifier, foregroundTracker, activeConversationTracker);
  }
}
