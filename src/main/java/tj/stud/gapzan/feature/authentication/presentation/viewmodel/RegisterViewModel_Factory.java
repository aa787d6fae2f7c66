/*
 * Builds RegisterViewModel instances for the dependency graph. The constructor stores one provider
 * for the registration use case and one for the Context, and each get() call takes fresh values
 * from both and passes them to newInstance.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.authentication.domain.usecase.RegisterUseCase;

public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  private final Provider<RegisterUseCase> registerUseCaseProvider;

  private final Provider<Context> contextProvider;

  public RegisterViewModel_Factory(Provider<RegisterUseCase> registerUseCaseProvider,
      Provider<Context> contextProvider) {
    this.registerUseCaseProvider = registerUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RegisterViewModel get() {
    // Both providers are asked on every call, so each get() returns a new view model, and the
    // argument order must match the RegisterViewModel constructor.
    return newInstance(registerUseCaseProvider.get(), contextProvider.get());
  }

  public static RegisterViewModel_Factory create(Provider<RegisterUseCase> registerUseCaseProvider,
      Provider<Context> contextProvider) {
    return new RegisterViewModel_Factory(registerUseCaseProvider, contextProvider);
  }

  public static RegisterViewModel newInstance(RegisterUseCase registerUseCase, Context context) {
    return new RegisterViewModel(registerUseCase, context);
  }
}
