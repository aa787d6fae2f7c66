package tj.stud.gapzan.feature.messenger.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;

public final class SendChatMediaUseCase_Factory implements Factory<SendChatMediaUseCase> {
  private final Provider<MessengerRepository> repositoryProvider;

  public SendChatMediaUseCase_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SendChatMediaUseCase get() {
    // Because the provider is resolved per call, a new use case is built on every get.
    return newInstance(repositoryProvider.get());
  }

  public static SendChatMediaUseCase_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new SendChatMediaUseCase_Factory(repositoryProvider);
  }

  public static SendChatMediaUseCase newInstance(MessengerRepository repository) {
    return new SendChatMediaUseCase(repository);
  }
}
