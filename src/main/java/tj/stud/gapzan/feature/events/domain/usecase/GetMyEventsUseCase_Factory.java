/*
 * Creates GetMyEventsUseCase objects around an EventsRepository. The repository is fetched from
 * its provider on each get(), not at create() time.
 */
package tj.stud.gapzan.feature.events.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.events.domain.repository.EventsRepository;

public final class GetMyEventsUseCase_Factory implements Factory<GetMyEventsUseCase> {
  private final Provider<EventsRepository> repositoryProvider;

  public GetMyEventsUseCase_Factory(Provider<EventsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetMyEventsUseCase get() {
    // Which repository implementation arrives here is decided by the binding that supplies
    // EventsRepository, not by this factory.
    return newInstance(repositoryProvider.get());
  }

  public static GetMyEventsUseCase_Factory create(
      Provider<EventsRepository> repositoryProvider) {
    return new GetMyEventsUseCase_Factory(repositoryProvider);
  }

  public static GetMyEventsUseCase newInstance(EventsRepository repository) {
    return new GetMyEventsUseCase(repository);
  }
}
