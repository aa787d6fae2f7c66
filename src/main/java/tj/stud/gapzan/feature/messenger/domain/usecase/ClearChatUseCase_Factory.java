package tj.stud.gapzan.feature.messenger.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;

public final class ClearChatUseCase_Factory implements Factory<ClearChatUseCase> {
  private final Provider<MessengerRepository> repositoryProvider;

  public ClearChatUseCase_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ClearChatUseCase get() {
    // Nothing is cached here, so every get returns a separate ClearChatUseCase.
    return newInstance(repositoryProvider.get());
  }

  public static ClearChatUseCase_Factory create(Provider<MessengerRepository> repositoryProvider) {
    return new ClearChatUseCase_Factory(repositoryProvider);
  }

  public static ClearChatUseCase newInstance(MessengerRepository repository) {
    return new ClearChatUseCase(repository);
  }
}
