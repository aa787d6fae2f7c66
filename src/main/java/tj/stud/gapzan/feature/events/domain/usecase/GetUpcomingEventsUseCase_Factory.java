/*
 * Creates GetUpcomingEventsUseCase objects, each holding the EventsRepository that the provider
 * returns when get() is called.
 */
package tj.stud.gapzan.feature.events.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.events.domain.repository.EventsRepository;

public final class GetUpcomingEventsUseCase_Factory implements Factory<GetUpcomingEventsUseCase> {
  private final Provider<EventsRepository> repositoryProvider;

  public GetUpcomingEventsUseCase_Factory(Provider<EventsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUpcomingEventsUseCase get() {
    // Each call builds a new use case. Two calls share a repository only if the EventsRepository
    // binding is scoped, which this factory does not control.
    return newInstance(repositoryProvider.get());
  }

  public static GetUpcomingEventsUseCase_Factory create(
      Provider<EventsRepository> repositoryProvider) {
    return new GetUpcomingEventsUseCase_Factory(repositoryProvider);
  }

  public static GetUpcomingEventsUseCase newInstance(EventsRepository repository) {
    return new GetUpcomingEventsUseCase(repository);
  }
}
