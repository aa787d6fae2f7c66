/*
 * Builds EventsListViewModel from GetUpcomingEventsUseCase, GetMyEventsUseCase and
 * SearchEventsUseCase. Unlike the create and detail view models in this package, it takes neither
 * an error formatter nor a SavedStateHandle. create() captures the providers, and get() resolves
 * all three and returns a new view model each time.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.events.domain.usecase.GetMyEventsUseCase;
import tj.stud.gapzan.feature.events.domain.usecase.GetUpcomingEventsUseCase;
import tj.stud.gapzan.feature.events.domain.usecase.SearchEventsUseCase;

public final class EventsListViewModel_Factory implements Factory<EventsListViewModel> {
  private final Provider<GetUpcomingEventsUseCase> getUpcomingEventsUseCaseProvider;

  private final Provider<GetMyEventsUseCase> getMyEventsUseCaseProvider;

  private final Provider<SearchEventsUseCase> searchEventsUseCaseProvider;

  public EventsListViewModel_Factory(
      Provider<GetUpcomingEventsUseCase> getUpcomingEventsUseCaseProvider,
      Provider<GetMyEventsUseCase> getMyEventsUseCaseProvider,
      Provider<SearchEventsUseCase> searchEventsUseCaseProvider) {
    this.getUpcomingEventsUseCaseProvider = getUpcomingEventsUseCaseProvider;
    this.getMyEventsUseCaseProvider = getMyEventsUseCaseProvider;
    this.searchEventsUseCaseProvider = searchEventsUseCaseProvider;
  }

  @Override
  public EventsListViewModel get() {
    // All three use cases are resolved together on every call, so each is requested from its
    // provider once per view model, not once per factory.
    return newInstance(getUpcomingEventsUseCaseProvider.get(), getMyEventsUseCaseProvider.get(), searchEventsUseCaseProvider.get());
  }

  public static EventsListViewModel_Factory create(
      Provider<GetUpcomingEventsUseCase> getUpcomingEventsUseCaseProvider,
      Provider<GetMyEventsUseCase> getMyEventsUseCaseProvider,
      Provider<SearchEventsUseCase> searchEventsUseCaseProvider) {
    return new EventsListViewModel_Factory(getUpcomingEventsUseCaseProvider, getMyEventsUseCaseProvider, searchEventsUseCaseProvider);
  }

  /**
   * Parameter order is upcoming, my, then search, matching the constructor. All three are separate
   * types, so the compiler rejects a swap.
   */
  public static EventsListViewModel newInstance(GetUpcomingEventsUseCase getUpcomingEventsUseCase,
      GetMyEventsUseCase getMyEventsUseCase, SearchEventsUseCase searchEventsUseCase) {
    return new EventsListViewModel(getUpcomingEventsUseCase, getMyEventsUseCase, searchEventsUseCase);
  }
}
