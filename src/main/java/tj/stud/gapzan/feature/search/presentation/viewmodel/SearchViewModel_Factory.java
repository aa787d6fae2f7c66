/*
 * Builds a SearchViewModel for Dagger from an error formatter, the everything-search use case, the
 * interest repository and the realtime service. Unlike the interest-users ViewModel factory, it
 * takes no SavedStateHandle. It reaches search through a use case, while interests still come
 * straight from InterestRepository. get resolves the four providers in constructor order and hands
 * them to newInstance.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.search.domain.repository.InterestRepository;
import tj.stud.gapzan.feature.search.domain.usecase.SearchEverythingUseCase;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  /**
   * The field is typed to the use case class itself, so Dagger builds the use case through its own
   * factory rather than through an interface binding.
   */
  private final Provider<SearchEverythingUseCase> searchEverythingUseCaseProvider;

  private final Provider<InterestRepository> interestRepositoryProvider;

  /**
   * InterestUsersViewModel needs the same realtime service type, so both ViewModels draw on
   * whatever binding the graph holds for it.
   */
  private final Provider<GapZanRealtimeService> realtimeServiceProvider;

  public SearchViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SearchEverythingUseCase> searchEverythingUseCaseProvider,
      Provider<InterestRepository> interestRepositoryProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.searchEverythingUseCaseProvider = searchEverythingUseCaseProvider;
    this.interestRepositoryProvider = interestRepositoryProvider;
    this.realtimeServiceProvider = realtimeServiceProvider;
  }

  @Override
  public SearchViewModel get() {
    // A new SearchViewModel is built on each call; how long an instance lives is decided by the
    // ViewModel store, not by this factory.
    return newInstance(errorFormatterProvider.get(), searchEverythingUseCaseProvider.get(), interestRepositoryProvider.get(), realtimeServiceProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SearchEverythingUseCase> searchEverythingUseCaseProvider,
      Provider<InterestRepository> interestRepositoryProvider,
      Provider<GapZanRealtimeService> realtimeServiceProvider) {
    return new SearchViewModel_Factory(errorFormatterProvider, searchEverythingUseCaseProvider, interestRepositoryProvider, realtimeServiceProvider);
  }

  public static SearchViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SearchEverythingUseCase searchEverythingUseCase, InterestRepository interestRepository,
      GapZanRealtimeService realtimeService) {
    // The constructor receives the dependencies in the same order as the providers are declared.
    return new SearchViewModel(errorFormatter, searchEverythingUseCase, interestRepository, realtimeService);
  }
}
