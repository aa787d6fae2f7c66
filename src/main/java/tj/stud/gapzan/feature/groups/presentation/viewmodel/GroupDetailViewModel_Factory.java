/*
 * Builds GroupDetailViewModel instances for dependency injection from five providers: an error
 * formatter, a SavedStateHandle, and GetGroupUseCase, JoinGroupUseCase and LeaveGroupUseCase. Each
 * get() takes one value from every provider and passes them to newInstance, which calls the
 * constructor. create() wraps a set of providers into a new factory, while newInstance builds the
 * view model from dependencies that are already resolved.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.groups.domain.usecase.GetGroupUseCase;
import tj.stud.gapzan.feature.groups.domain.usecase.JoinGroupUseCase;
import tj.stud.gapzan.feature.groups.domain.usecase.LeaveGroupUseCase;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GroupDetailViewModel_Factory implements Factory<GroupDetailViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  // The SavedStateHandle comes through a provider like the other dependencies, so each get()
  // receives whatever handle the surrounding binding supplies at that moment.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetGroupUseCase> getGroupUseCaseProvider;

  private final Provider<JoinGroupUseCase> joinGroupUseCaseProvider;

  private final Provider<LeaveGroupUseCase> leaveGroupUseCaseProvider;

  public GroupDetailViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetGroupUseCase> getGroupUseCaseProvider,
      Provider<JoinGroupUseCase> joinGroupUseCaseProvider,
      Provider<LeaveGroupUseCase> leaveGroupUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getGroupUseCaseProvider = getGroupUseCaseProvider;
    this.joinGroupUseCaseProvider = joinGroupUseCaseProvider;
    this.leaveGroupUseCaseProvider = leaveGroupUseCaseProvider;
  }

  @Override
  public GroupDetailViewModel get() {
    // Arguments are evaluated left to right, so the providers are asked in constructor order:
    // formatter, saved state, get, join, leave. A new view model is built on every call.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getGroupUseCaseProvider.get(), joinGroupUseCaseProvider.get(), leaveGroupUseCaseProvider.get());
  }

  public static GroupDetailViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetGroupUseCase> getGroupUseCaseProvider,
      Provider<JoinGroupUseCase> joinGroupUseCaseProvider,
      Provider<LeaveGroupUseCase> leaveGroupUseCaseProvider) {
    return new GroupDetailViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getGroupUseCaseProvider, joinGroupUseCaseProvider, leaveGroupUseCaseProvider);
  }

  // Does no checks of its own and passes its arguments straight to the constructor. The parameter
  // order here must stay in step with GroupDetailViewModel's constructor.
  public static GroupDetailViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetGroupUseCase getGroupUseCase,
      JoinGroupUseCase joinGroupUseCase, LeaveGroupUseCase leaveGroupUseCase) {
    return new GroupDetailViewModel(errorFormatter, savedStateHandle, getGroupUseCase, joinGroupUseCase, leaveGroupUseCase);
  }
}
