/*
 * Builds MainViewModel instances from seven injected providers. Each get() call asks every
 * provider for one value and hands them, in a fixed order, to newInstance, which calls the
 * MainViewModel constructor. The static create method builds the factory from the same seven
 * providers. The provider fields are set once and never change, so one factory can serve any
 * number of get() calls.
 */
package tj.stud.gapzan.presentation;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker;
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService;
import tj.stud.gapzan.feature.authentication.domain.usecase.ObserveAuthStateUseCase;
import tj.stud.gapzan.feature.authentication.domain.usecase.RefreshCurrentUserUseCase;
import tj.stud.gapzan.feature.notification.domain.usecase.RegisterFcmTokenUseCase;
import tj.stud.gapzan.feature.notification.push.GapZanPushManager;
import tj.stud.gapzan.feature.security.domain.usecase.RegisterCurrentSessionUseCase;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Each provider field is assigned only in the constructor and read on every get(). None is
   * checked for null here, so a null provider fails only when get() runs.
   */
  private final Provider<ObserveAuthStateUseCase> observeAuthStateUseCaseProvider;

  private final Provider<RefreshCurrentUserUseCase> refreshCurrentUserUseCaseProvider;

  private final Provider<RegisterCurrentSessionUseCase> registerCurrentSessionUseCaseProvider;

  private final Provider<RegisterFcmTokenUseCase> registerFcmTokenUseCaseProvider;

  private final Provider<GapZanRealtimeService> realtimeServiceProvider;

  private final Provider<GapZanPushManager> pushManagerProvider;

  private final Provider<IncomingCallPresentationTracker> incomingCallPresentationTrackerProvider;

  /**
   * The parameter order here, in create and in newInstance is the same. It is the order get() uses
   * to pass the values on.
   */
  public MainViewModel_Factory(Provider<ObserveAuthStateUseCase> observeAuthStateUseCaseProvider,
      Provider<RefreshCurrentUserUseCase> refreshCurrentUserUseCaseProvider,
      Provider<RegisterCurrentSessionUseCase> registerCurrentSessionUseCaseProvider,
      Provider<RegisterFcmTokenUseCase> registerFcmTokenUseCaseProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider,
      Provider<GapZanPushManager> pushManagerProvider,
      Provider<IncomingCallPresentationTracker> incomingCallPresentationTrackerProvider) {
    this.observeAuthStateUseCaseProvider = observeAuthStateUseCaseProvider;
    this.refreshCurrentUserUseCaseProvider = refreshCurrentUserUseCaseProvider;
    this.registerCurrentSessionUseCaseProvider = registerCurrentSessionUseCaseProvider;
    this.registerFcmTokenUseCaseProvider = registerFcmTokenUseCaseProvider;
    this.realtimeServiceProvider = realtimeServiceProvider;
    this.pushManagerProvider = pushManagerProvider;
    this.incomingCallPresentationTrackerProvider = incomingCallPresentationTrackerProvider;
  }

  @Override
  public MainViewModel get() {
    // Each provider's get() is called once per call, from left to right. If any of them throws,
    // the exception propagates and no MainViewModel is built. A provider called earlier in the
    // line has already run by then.
    return newInstance(observeAuthStateUseCaseProvider.get(), refreshCurrentUserUseCaseProvider.get(), registerCurrentSessionUseCaseProvider.get(), registerFcmTokenUseCaseProvider.get(), realtimeServiceProvider.get(), pushManagerProvider.get(), incomingCallPresentationTrackerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor. It lets callers build the factory
   * without using new.
   */
  public static MainViewModel_Factory create(
      Provider<ObserveAuthStateUseCase> observeAuthStateUseCaseProvider,
      Provider<RefreshCurrentUserUseCase> refreshCurrentUserUseCaseProvider,
      Provider<RegisterCurrentSessionUseCase> registerCurrentSessionUseCaseProvider,
      Provider<RegisterFcmTokenUseCase> registerFcmTokenUseCaseProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider,
      Provider<GapZanPushManager> pushManagerProvider,
      Provider<IncomingCallPresentationTracker> incomingCallPresentationTrackerProvider) {
    return new MainViewModel_Factory(observeAuthStateUseCaseProvider, refreshCurrentUserUseCaseProvider, registerCurrentSessionUseCaseProvider, registerFcmTokenUseCaseProvider, realtimeServiceProvider, pushManagerProvider, incomingCallPresentationTrackerProvider);
  }

  /**
   * Passes the given values straight to the MainViewModel constructor without wrapping them in
   * providers. Callers that already hold the seven dependencies can use it, and get() uses it
   * after resolving its providers.
   */
  public static MainViewModel newInstance(ObserveAuthStateUseCase observeAuthStateUseCase,
      RefreshCurrentUserUseCase refreshCurrentUserUseCase,
      RegisterCurrentSessionUseCase registerCurrentSessionUseCase,
      RegisterFcmTokenUseCase registerFcmTokenUseCase, GapZanRealtimeService realtimeService,
      GapZanPushManager pushManager,
      IncomingCallPresentationTracker incomingCallPresentationTracker) {
    return new MainViewModel(observeAuthStateUseCase, refreshCurrentUserUseCase, registerCurrentSessionUseCase, registerFcmTokenUseCase, realtimeService, pushManager, incomingCallPresentationTracker);
  }
}
