/*
 * Builds an AddParticipantsUseCase from a MessengerRepository. The instance path calls get, which
 * asks the stored provider for a repository and hands it to newInstance. newInstance runs the
 * constructor, so callers that already hold a repository can use it directly.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;

public final class AddParticipantsUseCase_Factory implements Factory<AddParticipantsUseCase> {
  private final Provider<MessengerRepository> repositoryProvider;

  public AddParticipantsUseCase_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddParticipantsUseCase get() {
    // The provider is asked again on every get, so each call builds a new use case; whether the
    // repository is shared depends on how its provider is bound.
    return newInstance(repositoryProvider.get());
  }

  public static AddParticipantsUseCase_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new AddParticipantsUseCase_Factory(repositoryProvider);
  }

  public static AddParticipantsUseCase newInstance(MessengerRepository repository) {
    return new AddParticipantsUseCase(repository);
  }
}
