/*
 * Provides UploadEventImageUseCase instances, consumed by CreateEventViewModel_Factory, each bound
 * to the EventsRepository that the provider yields when get() runs.
 */
package tj.stud.gapzan.feature.events.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.events.domain.repository.EventsRepository;

public final class UploadEventImageUseCase_Factory implements Factory<UploadEventImageUseCase> {
  private final Provider<EventsRepository> repositoryProvider;

  public UploadEventImageUseCase_Factory(Provider<EventsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UploadEventImageUseCase get() {
    // The provider is consulted on every call. newInstance() can instead be called with any
    // EventsRepository directly, bypassing the provider.
    return newInstance(repositoryProvider.get());
  }

  public static UploadEventImageUseCase_Factory create(
      Provider<EventsRepository> repositoryProvider) {
    return new UploadEventImageUseCase_Factory(repositoryProvider);
  }

  public static UploadEventImageUseCase newInstance(EventsRepository repository) {
    return new UploadEventImageUseCase(repository);
  }
}
