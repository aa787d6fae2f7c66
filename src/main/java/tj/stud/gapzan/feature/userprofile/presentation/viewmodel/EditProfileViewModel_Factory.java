/*
 * Assembles EditProfileViewModel from seven dependencies: an error formatter, four profile use
 * cases, the profile repository and a moderation use case for uploaded content. The constructor
 * and create only store providers; nothing is resolved until get runs. get then asks each provider
 * once and hands the results to newInstance. newInstance is the one place that calls the view
 * model constructor, so its argument order must track that constructor's parameter order.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase;
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository;
import tj.stud.gapzan.feature.userprofile.domain.usecase.GetCurrentProfileUseCase;
import tj.stud.gapzan.feature.userprofile.domain.usecase.UpdateMyInterestsUseCase;
import tj.stud.gapzan.feature.userprofile.domain.usecase.UpdateProfileUseCase;
import tj.stud.gapzan.feature.userprofile.domain.usecase.UploadProfileImageUseCase;

public final class EditProfileViewModel_Factory implements Factory<EditProfileViewModel> {
  /**
   * Each field holds a Provider rather than an instance, so a dependency is looked up only when
   * get builds a view model.
   */
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<GetCurrentProfileUseCase> getCurrentProfileUseCaseProvider;

  private final Provider<UpdateProfileUseCase> updateProfileUseCaseProvider;

  private final Provider<UpdateMyInterestsUseCase> updateMyInterestsUseCaseProvider;

  private final Provider<UploadProfileImageUseCase> uploadProfileImageUseCaseProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  /**
   * Moderation is injected alongside the upload use case, so the view model receives both image
   * upload and content checking from one factory.
   */
  private final Provider<ModerateUploadedContentUseCase> moderateContentProvider;

  /**
   * Storing the seven providers does not create any use case or repository, so building the
   * factory does not construct the view model's dependencies.
   */
  public EditProfileViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetCurrentProfileUseCase> getCurrentProfileUseCaseProvider,
      Provider<UpdateProfileUseCase> updateProfileUseCaseProvider,
      Provider<UpdateMyInterestsUseCase> updateMyInterestsUseCaseProvider,
      Provider<UploadProfileImageUseCase> uploadProfileImageUseCaseProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.getCurrentProfileUseCaseProvider = getCurrentProfileUseCaseProvider;
    this.updateProfileUseCaseProvider = updateProfileUseCaseProvider;
    this.updateMyInterestsUseCaseProvider = updateMyInterestsUseCaseProvider;
    this.uploadProfileImageUseCaseProvider = uploadProfileImageUseCaseProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.moderateContentProvider = moderateContentProvider;
  }

  @Override
  public EditProfileViewModel get() {
    // All seven providers are resolved again on each call. With the use case factories in this
    // package, each call makes new use case objects. Two get calls therefore give two view models
    // with separate UpdateProfileUseCase instances, while the repository inside them is shared
    // only if its provider returns one instance.
    return newInstance(errorFormatterProvider.get(), getCurrentProfileUseCaseProvider.get(), updateProfileUseCaseProvider.get(), updateMyInterestsUseCaseProvider.get(), uploadProfileImageUseCaseProvider.get(), profileRepositoryProvider.get(), moderateContentProvider.get());
  }

  /**
   * Static equivalent of the constructor. Values are forwarded positionally, so this argument list
   * has to follow the same order as the fields.
   */
  public static EditProfileViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<GetCurrentProfileUseCase> getCurrentProfileUseCaseProvider,
      Provider<UpdateProfileUseCase> updateProfileUseCaseProvider,
      Provider<UpdateMyInterestsUseCase> updateMyInterestsUseCaseProvider,
      Provider<UploadProfileImageUseCase> uploadProfileImageUseCaseProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ModerateUploadedContentUseCase> moderateContentProvider) {
    return new EditProfileViewModel_Factory(errorFormatterProvider, getCurrentProfileUseCaseProvider, updateProfileUseCaseProvider, updateMyInterestsUseCaseProvider, uploadProfileImageUseCaseProvider, profileRepositoryProvider, moderateContentProvider);
  }

  /**
   * All seven parameter types differ, so swapping two arguments fails to compile. Adding or
   * reordering a constructor parameter in EditProfileViewModel still requires updating this
   * signature, get and create together.
   */
  public static EditProfileViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      GetCurrentProfileUseCase getCurrentProfileUseCase,
      UpdateProfileUseCase updateProfileUseCase,
      UpdateMyInterestsUseCase updateMyInterestsUseCase,
      UploadProfileImageUseCase uploadProfileImageUseCase, ProfileRepository profileRepository,
      ModerateUploadedContentUseCase moderateContent) {
    return new EditProfileViewModel(errorFormatter, getCurrentProfileUseCase, updateProfileUseCase, updateMyInterestsUseCase, uploadProfileImageUseCase, profileRepository, moderateContent);
  }
}
