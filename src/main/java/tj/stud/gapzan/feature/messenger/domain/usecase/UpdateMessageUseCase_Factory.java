package tj.stud.gapzan.feature.messenger.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;

public final class UpdateMessageUseCase_Factory implements Factory<UpdateMessageUseCase> {
  private final Provider<MessengerRepository> repositoryProvider;

  public UpdateMessageUseCase_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UpdateMessageUseCase get() {
    // Resolution happens per call; whether repositories repeat is decided by the provider.
    return newInstance(repositoryProvider.get());
  }

  public static UpdateMessageUseCase_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new UpdateMessageUseCase_Factory(repositoryProvider);
  }

  public static UpdateMessageUseCase newInstance(MessengerRepository repository) {
    return new UpdateMessageUseCase(repository);
  }
}
