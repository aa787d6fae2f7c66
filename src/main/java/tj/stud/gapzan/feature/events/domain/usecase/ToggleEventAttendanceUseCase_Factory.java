/*
 * Provides ToggleEventAttendanceUseCase instances, consumed by EventDetailViewModel_Factory, each
 * wrapping the EventsRepository returned by the provider.
 */
package tj.stud.gapzan.feature.events.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.events.domain.repository.EventsRepository;

public final class ToggleEventAttendanceUseCase_Factory implements Factory<ToggleEventAttendanceUseCase> {
  private final Provider<EventsRepository> repositoryProvider;

  public ToggleEventAttendanceUseCase_Factory(Provider<EventsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ToggleEventAttendanceUseCase get() {
    // The repository is resolved here rather than in the constructor, so creating the factory does
    // not force the repository and its dependencies to be built.
    return newInstance(repositoryProvider.get());
  }

  public static ToggleEventAttendanceUseCase_Factory create(
      Provider<EventsRepository> repositoryProvider) {
    return new ToggleEventAttendanceUseCase_Factory(repositoryProvider);
  }

  public static ToggleEventAttendanceUseCase newInstance(EventsRepository repository) {
    return new ToggleEventAttendanceUseCase(repository);
  }
}
