/*
 * Supplies ModerateUploadedContentUseCase instances to Dagger. get() resolves the remote
 * repository provider and forwards the result to the constructor through newInstance().
 */
package tj.stud.gapzan.core.data.moderation;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ModerateUploadedContentUseCase_Factory implements Factory<ModerateUploadedContentUseCase> {
  private final Provider<ContentModerationRemoteRepository> remoteProvider;

  public ModerateUploadedContentUseCase_Factory(
      Provider<ContentModerationRemoteRepository> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  @Override
  public ModerateUploadedContentUseCase get() {
    // The repository is requested only here, so a failure while building it shows up on the first
    // get() and not in create().
    return newInstance(remoteProvider.get());
  }

  public static ModerateUploadedContentUseCase_Factory create(
      Provider<ContentModerationRemoteRepository> remoteProvider) {
    return new ModerateUploadedContentUseCase_Factory(remoteProvider);
  }

  // Static so callers and tests can build the use case with a repository they supply.
  public static ModerateUploadedContentUseCase newInstance(
      ContentModerationRemoteRepository remote) {
    return new ModerateUploadedContentUseCase(remote);
  }
}
