package tj.stud.gapzan.feature.messenger.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;

public final class DeleteMessageUseCase_Factory implements Factory<DeleteMessageUseCase> {
  private final Provider<MessengerRepository> repositoryProvider;

  public DeleteMessageUseCase_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeleteMessageUseCase get() {
    // Each call yields a fresh use case; repository identity is up to the provider.
    return newInstance(repositoryProvider.get());
  }

  public static DeleteMessageUseCase_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new DeleteMessageUseCase_Factory(repositoryProvider);
  }

  public static DeleteMessageUseCase newInstance(MessengerRepository repository) {
    return new DeleteMessageUseCase(repository);
  }
}
