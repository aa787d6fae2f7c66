/*
 * Builds TwoFactorViewModel instances for the dependency graph from four providers: the saved
 * state handle, the two-factor verification use case, the auth repository and the Context. get()
 * resolves all four on each call and hands them to newInstance. create() is the static way to wrap
 * providers, and newInstance is the way to build from values that are already resolved.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository;
import tj.stud.gapzan.feature.authentication.domain.usecase.VerifyTwoFactorUseCase;

public final class TwoFactorViewModel_Factory implements Factory<TwoFactorViewModel> {
  /**
   * The SavedStateHandle comes from a provider like the other dependencies, so it is fetched for
   * each view model rather than kept here.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<VerifyTwoFactorUseCase> verifyTwoFactorUseCaseProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Context> contextProvider;

  public TwoFactorViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<VerifyTwoFactorUseCase> verifyTwoFactorUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.verifyTwoFactorUseCaseProvider = verifyTwoFactorUseCaseProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TwoFactorViewModel get() {
    // Each get() asks every provider again and returns a new view model, and the argument order
    // must stay aligned with the TwoFactorViewModel constructor.
    return newInstance(savedStateHandleProvider.get(), verifyTwoFactorUseCaseProvider.get(), authRepositoryProvider.get(), contextProvider.get());
  }

  public static TwoFactorViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<VerifyTwoFactorUseCase> verifyTwoFactorUseCaseProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<Context> contextProvider) {
    return new TwoFactorViewModel_Factory(savedStateHandleProvider, verifyTwoFactorUseCaseProvider, authRepositoryProvider, contextProvider);
  }

  public static TwoFactorViewModel newInstance(SavedStateHandle savedStateHandle,
      VerifyTwoFactorUseCase verifyTwoFactorUseCase, AuthRepository authRepository, Context context) {
    return new TwoFactorViewModel(savedStateHandle, verifyTwoFactorUseCase, authRepository, context);
  }
}
