/*
 * Builds ReelsViewModel for Dagger from ten providers covering error formatting, reel paging,
 * likes, view counts, comments, deletion, the repository, quick follow and content moderation. The
 * constructor and create() only store the providers. Each get() call pulls one value from every
 * provider and hands them to newInstance, which passes them to the view model constructor in the
 * same order. Every get() call produces a separate ReelsViewModel, so whether the instances share
 * dependencies depends on how the providers themselves are bound.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.follow.QuickFollowCoordinator;
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository;
import tj.stud.gapzan.feature.reels.domain.usecase.AddReelCommentUseCase;
import tj.stud.gapzan.feature.reels.domain.usecase.DeleteReelUseCase;
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelCommentsUseCase;
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelsPageUseCase;
import tj.stud.gapzan.feature.reels.domain.usecase.IncrementReelViewUseCase;
import tj.stud.gapzan.feature.reels.domain.usecase.ToggleReelLikeUseCase;

public final class ReelsViewModel_Factory implements Factory<ReelsViewModel> {
  /**
   * Each field holds a provider rather than a value, so nothing is resolved until get() runs. The
   * fields are final and are set once, in the constructor.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<GetReelsPageUseCase> getReelsPageUseCaseProvider;

  private final Provider<ToggleReelLikeUseCase> toggleReelLikeUseCaseProvider;

  private final Provider<IncrementReelViewUseCase> incrementReelViewUseCaseProvider;

  private final Provider<GetReelCommentsUseCase> getReelCommentsUseCaseProvider;

  private final Provider<AddReelCommentUseCase> addReelCommentUseCaseProvider;

  private final Provider<DeleteReelUseCase> deleteReelUseCaseProvider;

  private final Provider<ReelsRepository> reelsRepositoryProvider;

  private final Provider<QuickFollowCoordinator> quickFollowCoordinatorProvider;

  private final Provider<ModerateUploadedContentUseCase> moderateContentProvider;

  public ReelsViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetReelsPageUseCase> getReelsPageUseCaseProvider,
      Provider<ToggleReelLikeUseCase> toggleReelLikeUseCaseProvider,
      Provider<IncrementReelViewUseCase> incrementReelViewUseCaseProvider,
      Provider<GetReelCommentsUseCase> getReelCommentsUseCaseProvider,
      Provider<AddReelCommentUseCase> addReelCommentUseCaseProvider,
      Provider<DeleteReelUseCase> deleteReelUseCaseProvider,
      Provider<ReelsRepository> reelsRepositoryProvider,
      Provider<QuickFollowCoordinator> quickFollowCoordinatorProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    // These assignments only copy references and call no provider, so a provider that fails does
    // so on the first get() rather than here.
    this.errorFormatterProvider = errorFormatterProvider;
    this.getReelsPageUseCaseProvider = getReelsPageUseCaseProvider;
    this.toggleReelLikeUseCaseProvider = toggleReelLikeUseCaseProvider;
    this.incrementReelViewUseCaseProvider = incrementReelViewUseCaseProvider;
    this.getReelCommentsUseCaseProvider = getReelCommentsUseCaseProvider;
    this.addReelCommentUseCaseProvider = addReelCommentUseCaseProvider;
    this.deleteReelUseCaseProvider = deleteReelUseCaseProvider;
    this.reelsRepositoryProvider = reelsRepositoryProvider;
    this.quickFollowCoordinatorProvider = quickFollowCoordinatorProvider;
    this.moderateContentProvider = moderateContentProvider;
  }

  @Override
  public ReelsViewModel get() {
    // Java evaluates these ten calls left to right, so dependencies are resolved from
    // errorFormatterProvider through moderateContentProvider. If, say, the fifth call throws, the
    // last five providers are never queried and no view model is created.
    return newInstance(errorFormatterProvider.get(), getReelsPageUseCaseProvider.get(), toggleReelLikeUseCaseProvider.get(), incrementReelViewUseCaseProvider.get(), getReelCommentsUseCaseProvider.get(), addReelCommentUseCaseProvider.get(), deleteReelUseCaseProvider.get(), reelsRepositoryProvider.get(), quickFollowCoordinatorProvider.get(), moderateContentProvider.get());
  }

  public static ReelsViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetReelsPageUseCase> getReelsPageUseCaseProvider,
      Provider<ToggleReelLikeUseCase> toggleReelLikeUseCaseProvider,
      Provider<IncrementReelViewUseCase> incrementReelViewUseCaseProvider,
      Provider<GetReelCommentsUseCase> getReelCommentsUseCaseProvider,
      Provider<AddReelCommentUseCase> addReelCommentUseCaseProvider,
      Provider<DeleteReelUseCase> deleteReelUseCaseProvider,
      Provider<ReelsRepository> reelsRepositoryProvider,
      Provider<QuickFollowCoordinator> quickFollowCoordinatorProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    // Static entry point that wraps the ten providers in a new factory. Unlike the holder-backed
    // key factories, each call returns a fresh instance.
    return new ReelsViewModel_Factory(errorFormatterProvider, getReelsPageUseCaseProvider, toggleReelLikeUseCaseProvider, incrementReelViewUseCaseProvider, getReelCommentsUseCaseProvider, addReelCommentUseCaseProvider, deleteReelUseCaseProvider, reelsRepositoryProvider, quickFollowCoordinatorProvider, moderateContentProvider);
  }

  public static ReelsViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetReelsPageUseCase getReelsPageUseCase, ToggleReelLikeUseCase toggleReelLikeUseCase,
      IncrementReelViewUseCase incrementReelViewUseCase,
      GetReelCommentsUseCase getReelCommentsUseCase, AddReelCommentUseCase addReelCommentUseCase,
      DeleteReelUseCase deleteReelUseCase, ReelsRepository reelsRepository,
      QuickFollowCoordinator quickFollowCoordinator, ModerateUploadedContentUseCase moderateContent) {
    // Arguments are passed by position, so their order must match the ReelsViewModel constructor.
    // Callers that already hold the dependencies can build a view model here without providers.
    return new ReelsViewModel(errorFormatter, getReelsPageUseCase, toggleReelLikeUseCase, incrementReelViewUseCase, getReelCommentsUseCase, addReelCommentUseCase, deleteReelUseCase, reelsRepository, quickFollowCoordinator, moderateContent);
  }
}
