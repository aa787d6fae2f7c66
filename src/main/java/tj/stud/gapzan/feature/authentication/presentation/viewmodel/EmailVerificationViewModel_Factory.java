/*
 * Builds EmailVerificationViewModel objects from three providers: the send-verification use case,
 * the refresh-current-user use case and an Android Context. The constructor only stores the
 * providers. get() resolves them in that order and forwards the values to newInstance, which calls
 * the view model constructor. create offers the same construction as a static method.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.usecase.RefreshCurrentUserUseCase;
import tj.stud.gapzan.feature.authentication.domain.usecase.SendEmailVerificationUseCase;

public final class EmailVerificationViewModel_Factory implements Factory<EmailVerificationViewModel> {
  private final Provider<SendEmailVerificationUseCase> sendEmailVerificationUseCaseProvider;

  private final Provider<RefreshCurrentUserUseCase> refreshCurrentUserUseCaseProvider;

  private final Provider<Context> contextProvider;

  public EmailVerificationViewModel_Factory(
      Provider<SendEmailVerificationUseCase> sendEmailVerificationUseCaseProvider,
      Provider<RefreshCurrentUserUseCase> refreshCurrentUserUseCaseProvider,
      Provider<Context> contextProvider) {
    this.sendEmailVerificationUseCaseProvider = sendEmailVerificationUseCaseProvider;
    this.refreshCurrentUserUseCaseProvider = refreshCurrentUserUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EmailVerificationViewModel get() {
    // A new view model is constructed on every call. This factory caches nothing, so any reuse of
    // a view model must be arranged by the caller.
    return newInstance(sendEmailVerificationUseCaseProvider.get(), refreshCurrentUserUseCaseProvider.get(), contextProvider.get());
  }

  public static EmailVerificationViewModel_Factory create(
      Provider<SendEmailVerificationUseCase> sendEmailVerificationUseCaseProvider,
      Provider<RefreshCurrentUserUseCase> refreshCurrentUserUseCaseProvider,
      Provider<Context> contextProvider) {
    return new EmailVerificationViewModel_Factory(sendEmailVerificationUseCaseProvider, refreshCurrentUserUseCaseProvider, contextProvider);
  }

  /**
   * The parameters are passed to the constructor by position, so their order has to match both the
   * view model constructor and the order in which get() resolves the providers.
   */
  public static EmailVerificationViewModel newInstance(
      SendEmailVerificationUseCase sendEmailVerificationUseCase,
      RefreshCurrentUserUseCase refreshCurrentUserUseCase, Context context) {
    return new EmailVerificationViewModel(sendEmailVerificationUseCase, refreshCurrentUserUseCase, context);
  }
}
