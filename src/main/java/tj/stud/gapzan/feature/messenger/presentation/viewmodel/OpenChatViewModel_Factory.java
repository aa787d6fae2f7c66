/*
 * Builds an OpenChatViewModel from a SavedStateHandle and a GetOrCreateConversationUseCase. The
 * factory holds a provider for each. get resolves the handle and then the use case, and hands both
 * to newInstance, which calls the constructor. The use case provider can be backed by
 * GetOrCreateConversationUseCase_Factory, which in turn needs a MessengerRepository. Each get
 * returns a new view model.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.messenger.domain.usecase.GetOrCreateConversationUseCase;

public final class OpenChatViewModel_Factory implements Factory<OpenChatViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetOrCreateConversationUseCase> getOrCreateConversationUseCaseProvider;

  public OpenChatViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetOrCreateConversationUseCase> getOrCreateConversationUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getOrCreateConversationUseCaseProvider = getOrCreateConversationUseCaseProvider;
  }

  @Override
  public OpenChatViewModel get() {
    // The handle is resolved before the use case because arguments are evaluated left to right.
    // Both are resolved anew on every call.
    return newInstance(savedStateHandleProvider.get(), getOrCreateConversationUseCaseProvider.get());
  }

  public static OpenChatViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetOrCreateConversationUseCase> getOrCreateConversationUseCaseProvider) {
    return new OpenChatViewModel_Factory(savedStateHandleProvider, getOrCreateConversationUseCaseProvider);
  }

  /**
   * The two parameter types differ, so swapping arguments does not compile.
   */
  public static OpenChatViewModel newInstance(SavedStateHandle savedStateHandle,
      GetOrCreateConversationUseCase getOrCreateConversationUseCase) {
    return new OpenChatViewModel(savedStateHandle, getOrCreateConversationUseCase);
  }
}
