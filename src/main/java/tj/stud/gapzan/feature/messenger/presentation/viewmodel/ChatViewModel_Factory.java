/*
 * Assembles a ChatViewModel from thirteen dependencies. The factory stores one provider per
 * dependency, captured by the constructor or by create. get resolves every provider on each call
 * and passes the results to newInstance, which calls the ChatViewModel constructor in the same
 * parameter order. ChatViewModel receives MessengerRepository directly, and the use case factories
 * shown here also take a MessengerRepository provider. Whether these are one repository object is
 * decided by the bindings, not by this class. Nothing is cached, so each get constructs a new view
 * model.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.follow.MutualFollowRecommendationsLoader;
import tj.stud.gapzan.core.data.messenger.ActiveConversationTracker;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository;
import tj.stud.gapzan.feature.messenger.domain.usecase.AddParticipantsUseCase;
import tj.stud.gapzan.feature.messenger.domain.usecase.ClearChatUseCase;
import tj.stud.gapzan.feature.messenger.domain.usecase.DeleteConversationUseCase;
import tj.stud.gapzan.feature.messenger.domain.usecase.DeleteMessageUseCase;
import tj.stud.gapzan.feature.messenger.domain.usecase.SendChatMediaUseCase;
import tj.stud.gapzan.feature.messenger.domain.usecase.SendMessageUseCase;
import tj.stud.gapzan.feature.messenger.domain.usecase.UpdateMessageUseCase;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  /**
   * The thirteen provider fields map one to one to ChatViewModel constructor parameters. They are
   * final and set only in the constructor, so the dependency set is fixed for the factory's
   * lifetime.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<MessengerRepository> messengerRepositoryProvider;

  private final Provider<SendMessageUseCase> sendMessageUseCaseProvider;

  private final Provider<SendChatMediaUseCase> sendChatMediaUseCaseProvider;

  private final Provider<UpdateMessageUseCase> updateMessageUseCaseProvider;

  private final Provider<DeleteMessageUseCase> deleteMessageUseCaseProvider;

  private final Provider<ClearChatUseCase> clearChatUseCaseProvider;

  private final Provider<DeleteConversationUseCase> deleteConversationUseCaseProvider;

  private final Provider<AddParticipantsUseCase> addParticipantsUseCaseProvider;

  private final Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider;

  private final Provider<ActiveConversationTracker> activeConversationTrackerProvider;

  /**
   * Only stores the providers; none is resolved yet, so no dependency is created until get runs.
   */
  public ChatViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<Context> appContextProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MessengerRepository> messengerRepositoryProvider,
      Provider<SendMessageUseCase> sendMessageUseCaseProvider,
      Provider<SendChatMediaUseCase> sendChatMediaUseCaseProvider,
      Provider<UpdateMessageUseCase> updateMessageUseCaseProvider,
      Provider<DeleteMessageUseCase> deleteMessageUseCaseProvider,
      Provider<ClearChatUseCase> clearChatUseCaseProvider,
      Provider<DeleteConversationUseCase> deleteConversationUseCaseProvider,
      Provider<AddParticipantsUseCase> addParticipantsUseCaseProvider,
      Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider,
      Provider<ActiveConversationTracker> activeConversationTrackerProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.appContextProvider = appContextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.messengerRepositoryProvider = messengerRepositoryProvider;
    this.sendMessageUseCaseProvider = sendMessageUseCaseProvider;
    this.sendChatMediaUseCaseProvider = sendChatMediaUseCaseProvider;
    this.updateMessageUseCaseProvider = updateMessageUseCaseProvider;
    this.deleteMessageUseCaseProvider = deleteMessageUseCaseProvider;
    this.clearChatUseCaseProvider = clearChatUseCaseProvider;
    this.deleteConversationUseCaseProvider = deleteConversationUseCaseProvider;
    this.addParticipantsUseCaseProvider = addParticipantsUseCaseProvider;
    this.mutualFollowRecommendationsLoaderProvider = mutualFollowRecommendationsLoaderProvider;
    this.activeConversationTrackerProvider = activeConversationTrackerProvider;
  }

  @Override
  public ChatViewModel get() {
    // Java evaluates arguments left to right, so the providers are called in declaration order,
    // from the error formatter through the active conversation tracker. Any side effects of
    // providers happen in that order. Every call resolves all thirteen again and builds a fresh
    // ChatViewModel.
    return newInstance(errorFormatterProvider.get(), appContextProvider.get(), savedStateHandleProvider.get(), messengerRepositoryProvider.get(), sendMessageUseCaseProvider.get(), sendChatMediaUseCaseProvider.get(), updateMessageUseCaseProvider.get(), deleteMessageUseCaseProvider.get(), clearChatUseCaseProvider.get(), deleteConversationUseCaseProvider.get(), addParticipantsUseCaseProvider.get(), mutualFollowRecommendationsLoaderProvider.get(), activeConversationTrackerProvider.get());
  }

  /**
   * Same as the constructor, as a static entry point that returns a new factory wrapping the given
   * providers.
   */
  public static ChatViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<Context> appContextProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<MessengerRepository> messengerRepositoryProvider,
      Provider<SendMessageUseCase> sendMessageUseCaseProvider,
      Provider<SendChatMediaUseCase> sendChatMediaUseCaseProvider,
      Provider<UpdateMessageUseCase> updateMessageUseCaseProvider,
      Provider<DeleteMessageUseCase> deleteMessageUseCaseProvider,
      Provider<ClearChatUseCase> clearChatUseCaseProvider,
      Provider<DeleteConversationUseCase> deleteConversationUseCaseProvider,
      Provider<AddParticipantsUseCase> addParticipantsUseCaseProvider,
      Provider<MutualFollowRecommendationsLoader> mutualFollowRecommendationsLoaderProvider,
      Provider<ActiveConversationTracker> activeConversationTrackerProvider) {
    return new ChatViewModel_Factory(errorFormatterProvider, appContextProvider, savedStateHandleProvider, messengerRepositoryProvider, sendMessageUseCaseProvider, sendChatMediaUseCaseProvider, updateMessageUseCaseProvider, deleteMessageUseCaseProvider, clearChatUseCaseProvider, deleteConversationUseCaseProvider, addParticipantsUseCaseProvider, mutualFollowRecommendationsLoaderProvider, activeConversationTrackerProvider);
  }

  /**
   * All thirteen parameter types differ, so passing arguments in the wrong order fails to compile
   * rather than silently swapping dependencies. Adding a constructor parameter to ChatViewModel
   * requires a matching field, constructor argument, create argument and get argument here.
   */
  public static ChatViewModel newInstance(UserFacingErrorFormatter errorFormatter, Context appContext,
      SavedStateHandle savedStateHandle, MessengerRepository messengerRepository,
      SendMessageUseCase sendMessageUseCase, SendChatMediaUseCase sendChatMediaUseCase,
      UpdateMessageUseCase updateMessageUseCase, DeleteMessageUseCase deleteMessageUseCase,
      ClearChatUseCase clearChatUseCase, DeleteConversationUseCase deleteConversationUseCase,
      AddParticipantsUseCase addParticipantsUseCase,
      MutualFollowRecommendationsLoader mutualFollowRecommendationsLoader,
      ActiveConversationTracker activeConversationTracker) {
    return new ChatViewModel(errorFormatter, appContext, savedStateHandle, messengerRepository, sendMessageUseCase, sendChatMediaUseCase, updateMessageUseCase, deleteMessageUseCase, clearChatUseCase, deleteConversationUseCase, addParticipantsUseCase, mutualFollowRecommendationsLoader, activeConversationTracker);
  }
}
