package tj.stud.gapzan.feature.messenger.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;

public final class DeleteConversationUseCase_Factory implements Factory<DeleteConversationUseCase> {
  private final Provider<MessengerRepository> repositoryProvider;

  public DeleteConversationUseCase_Factory(Provider<MessengerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeleteConversationUseCase get() {
    // Resolution happens here, not in the constructor, so building the factory never touches the
    // repository.
    return newInstance(repositoryProvider.get());
  }

  public static DeleteConversationUseCase_Factory create(
      Provider<MessengerRepository> repositoryProvider) {
    return new DeleteConversationUseCase_Factory(repositoryProvider);
  }

  public static DeleteConversationUseCase newInstance(MessengerRepository repository) {
    return new DeleteConversationUseCase(repository);
  }
}
