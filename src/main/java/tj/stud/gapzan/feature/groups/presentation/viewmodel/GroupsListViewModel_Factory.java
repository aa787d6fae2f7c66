/*
 * Builds GroupsListViewModel instances for dependency injection from four providers: an error
 * formatter and the GetMyGroupsUseCase, GetDiscoverGroupsUseCase and SearchGroupsUseCase. Each
 * get() takes one value from every provider and passes them to newInstance, which calls the
 * constructor. create() wraps a set of providers into a new factory, while newInstance builds the
 * view model from dependencies that are already resolved.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.groups.domain.usecase.GetDiscoverGroupsUseCase;
import tj.stud.gapzan.feature.groups.domain.usecase.GetMyGroupsUseCase;
import tj.stud.gapzan.feature.groups.domain.usecase.SearchGroupsUseCase;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GroupsListViewModel_Factory implements Factory<GroupsListViewModel> {
  // Providers are stored instead of values, so each get() resolves its dependencies at that moment
  // under each binding's own scope.
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<GetMyGroupsUseCase> getMyGroupsUseCaseProvider;

  private final Provider<GetDiscoverGroupsUseCase> getDiscoverGroupsUseCaseProvider;

  private final Provider<SearchGroupsUseCase> searchGroupsUseCaseProvider;

  public GroupsListViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetMyGroupsUseCase> getMyGroupsUseCaseProvider,
      Provider<GetDiscoverGroupsUseCase> getDiscoverGroupsUseCaseProvider,
      Provider<SearchGroupsUseCase> searchGroupsUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getMyGroupsUseCaseProvider = getMyGroupsUseCaseProvider;
    this.getDiscoverGroupsUseCaseProvider = getDiscoverGroupsUseCaseProvider;
    this.searchGroupsUseCaseProvider = searchGroupsUseCaseProvider;
  }

  @Override
  public GroupsListViewModel get() {
    // Arguments are evaluated left to right, so the providers are asked in constructor order:
    // formatter, my groups, discover groups, search. A new view model is built on every call.
    return newInstance(errorFormatterProvider.get(), getMyGroupsUseCaseProvider.get(), getDiscoverGroupsUseCaseProvider.get(), searchGroupsUseCaseProvider.get());
  }

  public static GroupsListViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetMyGroupsUseCase> getMyGroupsUseCaseProvider,
      Provider<GetDiscoverGroupsUseCase> getDiscoverGroupsUseCaseProvider,
      Provider<SearchGroupsUseCase> searchGroupsUseCaseProvider) {
    return new GroupsListViewModel_Factory(errorFormatterProvider, getMyGroupsUseCaseProvider, getDiscoverGroupsUseCaseProvider, searchGroupsUseCaseProvider);
  }

  // Does no checks of its own and passes its arguments straight to the constructor. The parameter
  // order must stay in step with GroupsListViewModel's constructor.
  public static GroupsListViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetMyGroupsUseCase getMyGroupsUseCase, GetDiscoverGroupsUseCase getDiscoverGroupsUseCase,
      SearchGroupsUseCase searchGroupsUseCase) {
    return new GroupsListViewModel(errorFormatter, getMyGroupsUseCase, getDiscoverGroupsUseCase, searchGroupsUseCase);
  }
}
