/*
 * Dagger factory that builds ModerationRepositoryImpl from a remote moderation repository and a
 * ModerationPolicy. The providers are stored at construction and resolved only when get() runs,
 * then handed to newInstance, which can also be called directly with ready-made dependencies.
 */
package tj.stud.gapzan.feature.moderation.content.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.data.moderation.ContentModerationRemoteRepository;
import tj.stud.gapzan.feature.moderation.content.policy.ModerationPolicy;

public final class ModerationRepositoryImpl_Factory implements Factory<ModerationRepositoryImpl> {
  private final Provider<ContentModerationRemoteRepository> remoteProvider;

  private final Provider<ModerationPolicy> policyProvider;

  public ModerationRepositoryImpl_Factory(
      Provider<ContentModerationRemoteRepository> remoteProvider,
      Provider<ModerationPolicy> policyProvider) {
    this.remoteProvider = remoteProvider;
    this.policyProvider = policyProvider;
  }

  @Override
  public ModerationRepositoryImpl get() {
    // Each call asks both providers again, so whether the remote or the policy instance is shared
    // depends on how those bindings are scoped, not on this factory.
    return newInstance(remoteProvider.get(), policyProvider.get());
  }

  public static ModerationRepositoryImpl_Factory create(
      Provider<ContentModerationRemoteRepository> remoteProvider,
      Provider<ModerationPolicy> policyProvider) {
    return new ModerationRepositoryImpl_Factory(remoteProvider, policyProvider);
  }

  public static ModerationRepositoryImpl newInstance(ContentModerationRemoteRepository remote,
      ModerationPolicy policy) {
    return new ModerationRepositoryImpl(remote, policy);
  }
}
