/*
 * Creates ForgotPasswordViewModel objects for Dagger from two providers, one for the
 * password-reset use case and one for an Android Context. get() resolves both in that order on
 * every call and passes them to newInstance, which calls the view model constructor. create is a
 * static equivalent of the constructor.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.usecase.SendPasswordResetUseCase;

public final class ForgotPasswordViewModel_Factory implements Factory<ForgotPasswordViewModel> {
  private final Provider<SendPasswordResetUseCase> sendPasswordResetUseCaseProvider;

  private final Provider<Context> contextProvider;

  public ForgotPasswordViewModel_Factory(
      Provider<SendPasswordResetUseCase> sendPasswordResetUseCaseProvider,
      Provider<Context> contextProvider) {
    this.sendPasswordResetUseCaseProvider = sendPasswordResetUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    // No instance is kept between calls, so each call returns a separate view model.
    return newInstance(sendPasswordResetUseCaseProvider.get(), contextProvider.get());
  }

  public static ForgotPasswordViewModel_Factory create(
      Provider<SendPasswordResetUseCase> sendPasswordResetUseCaseProvider,
      Provider<Context> contextProvider) {
    return new ForgotPasswordViewModel_Factory(sendPasswordResetUseCaseProvider, contextProvider);
  }

  /**
   * The arguments reach the constructor by position, so this order must stay in step with the
   * constructor and with get().
   */
  public static ForgotPasswordViewModel newInstance(
      SendPasswordResetUseCase sendPasswordResetUseCase, Context context) {
    return new ForgotPasswordViewModel(sendPasswordResetUseCase, context);
  }
}
