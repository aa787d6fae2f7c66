/*
 * Builds ResetPasswordViewModel instances for the dependency graph from two providers: one for the
 * password-reset confirmation use case and one for the Context.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.usecase.ConfirmPasswordResetUseCase;

public final class ResetPasswordViewModel_Factory implements Factory<ResetPasswordViewModel> {
  private final Provider<ConfirmPasswordResetUseCase> confirmPasswordResetUseCaseProvider;

  private final Provider<Context> contextProvider;

  public ResetPasswordViewModel_Factory(
      Provider<ConfirmPasswordResetUseCase> confirmPasswordResetUseCaseProvider,
      Provider<Context> contextProvider) {
    this.confirmPasswordResetUseCaseProvider = confirmPasswordResetUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResetPasswordViewModel get() {
    // Both providers are queried on each call, so every get() returns a new view model built from
    // whatever instances they supply at that moment.
    return newInstance(confirmPasswordResetUseCaseProvider.get(), contextProvider.get());
  }

  public static ResetPasswordViewModel_Factory create(
      Provider<ConfirmPasswordResetUseCase> confirmPasswordResetUseCaseProvider,
      Provider<Context> contextProvider) {
    return new ResetPasswordViewModel_Factory(confirmPasswordResetUseCaseProvider, contextProvider);
  }

  /**
   * This static path builds the view model from values that are already resolved and skips the
   * providers, while create() and get() take the provider-based route.
   */
  public static ResetPasswordViewModel newInstance(
      ConfirmPasswordResetUseCase confirmPasswordResetUseCase, Context context) {
    return new ResetPasswordViewModel(confirmPasswordResetUseCase, context);
  }
}
