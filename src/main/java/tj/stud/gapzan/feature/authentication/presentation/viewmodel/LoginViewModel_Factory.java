/*
 * Builds LoginViewModel objects for Dagger from a sign-in use case provider and a Context
 * provider. get() resolves both on each call and forwards them to newInstance, which calls the
 * constructor. create is a static equivalent of the constructor.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.usecase.SignInUseCase;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<SignInUseCase> signInUseCaseProvider;

  private final Provider<Context> contextProvider;

  public LoginViewModel_Factory(Provider<SignInUseCase> signInUseCaseProvider,
      Provider<Context> contextProvider) {
    this.signInUseCaseProvider = signInUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoginViewModel get() {
    // Both providers are asked again on every call, so each call returns a distinct view model.
    return newInstance(signInUseCaseProvider.get(), contextProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<SignInUseCase> signInUseCaseProvider,
      Provider<Context> contextProvider) {
    return new LoginViewModel_Factory(signInUseCaseProvider, contextProvider);
  }

  /**
   * The argument order must match the LoginViewModel constructor's parameters.
   */
  public static LoginViewModel newInstance(SignInUseCase signInUseCase, Context context) {
    return new LoginViewModel(signInUseCase, context);
  }
}
