package tj.stud.gapzan.feature.messenger.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;

public final class GetOrCreateConversationUseCase_Factory implements Factory<GetOrCreateConversationUseCase> {
  private final Provider<MessengerRepository> repositoryProvider;

  public GetOrCreateConversationUseCase_Factory(
      Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetOrCreateConversationUseCase get() {
    // No instance is kept, so repeated get calls construct repeated use cases.
    return newInstance(repositoryProvider.get());
  }

  public static GetOrCreateConversationUseCase_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new GetOrCreateConversationUseCase_Factory(repositoryProvider);
  }

  public static GetOrCreateConversationUseCase newInstance(MessengerRepository repository) {
    return new GetOrCreateConversationUseCase(repository);
  }
}
