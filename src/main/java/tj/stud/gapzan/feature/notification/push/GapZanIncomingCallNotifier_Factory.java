/*
 * Builds GapZanIncomingCallNotifier objects for Dagger from a Context and an
 * IncomingCallPresentationTracker. The constructor only stores the two providers. get resolves
 * each provider when it is called and passes the results to newInstance, which calls the
 * notifier's constructor. Any reuse of objects therefore comes from the providers and not from
 * this factory.
 */
package tj.stud.gapzan.feature.notification.push;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker;

public final class GapZanIncomingCallNotifier_Factory implements Factory<GapZanIncomingCallNotifier> {
  private final Provider<Context> contextProvider;

  private final Provider<IncomingCallPresentationTracker> presentationTrackerProvider;

  public GapZanIncomingCallNotifier_Factory(Provider<Context> contextProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider) {
    this.contextProvider = contextProvider;
    this.presentationTrackerProvider = presentationTrackerProvider;
  }

  @Override
  public GapZanIncomingCallNotifier get() {
    // Context is resolved before the presentation tracker, matching the constructor's parameter
    // order.
    return newInstance(contextProvider.get(), presentationTrackerProvider.get());
  }

  public static GapZanIncomingCallNotifier_Factory create(Provider<Context> contextProvider,
      Provider<IncomingCallPresentationTracker> presentationTrackerProvider) {
    return new GapZanIncomingCallNotifier_Factory(contextProvider, presentationTrackerProvider);
  }

  public static GapZanIncomingCallNotifier newInstance(Context context,
      IncomingCallPresentationTracker presentationTracker) {
    return new GapZanIncomingCallNotifier(context, presentationTracker);
  }
}
