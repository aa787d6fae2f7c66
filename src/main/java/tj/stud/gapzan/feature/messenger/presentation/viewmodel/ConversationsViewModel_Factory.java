/*
 * Builds a ConversationsViewModel from an error formatter, a GetConversationsUseCase and a
 * MessengerRepository. The factory keeps one provider for each dependency. get resolves all three
 * on every call and passes them, in constructor order, to newInstance, which runs the constructor.
 * The view model receives the repository directly as well as the use case, so both a list query
 * and direct repository access are available to it. No instance is retained between calls.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;
import tj.stud.gapzan.feature.messenger.domain.usecase.GetConversationsUseCase;

public final class ConversationsViewModel_Factory implements Factory<ConversationsViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<GetConversationsUseCase> getConversationsUseCaseProvider;

  private final Provider<MessengerRepository> messengerRepositoryProvider;

  public ConversationsViewModel_Factory(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetConversationsUseCase> getConversationsUseCaseProvider,
      Provider<MessengerRepository> messengerRepositoryProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getConversationsUseCaseProvider = getConversationsUseCaseProvider;
    this.messengerRepositoryProvider = messengerRepositoryProvider;
  }

  /**
   * The providers are called left to right, formatter first and repository last, and each call
   * produces a new view model.
   */
  @Override
  public ConversationsViewModel get() {
    return newInstance(errorFormatterProvider.get(), getConversationsUseCaseProvider.get(), messengerRepositoryProvider.get());
  }

  public static ConversationsViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetConversationsUseCase> getConversationsUseCaseProvider,
      Provider<MessengerRepository> messengerRepositoryProvider) {
    return new ConversationsViewModel_Factory(errorFormatterProvider, getConversationsUseCaseProvider, messengerRepositoryProvider);
  }

  /**
   * The three parameter types are distinct, so a reordering mistake is caught at compile time. A
   * new constructor dependency must be threaded through the fields, constructor, create and get.
   */
  public static ConversationsViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetConversationsUseCase getConversationsUseCase,
      MessengerRepository messengerRepository) {
    return new ConversationsViewModel(errorFormatter, getConversationsUseCase, messengerRepository);
  }
}
