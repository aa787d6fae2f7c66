/*
 * Builds ModerationPolicy, the type ModerationRepositoryImpl_Factory consumes, by passing a
 * ModerationConfig into the module companion's provider method. Only the config provider is
 * stored; nothing is resolved until get() is called.
 */
package tj.stud.gapzan.feature.moderation.content.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig;
import tj.stud.gapzan.feature.moderation.content.policy.ModerationPolicy;

public final class ContentModerationModule_Companion_ProvideModerationPolicyFactory implements Factory<ModerationPolicy> {
  private final Provider<ModerationConfig> configProvider;

  public ContentModerationModule_Companion_ProvideModerationPolicyFactory(
      Provider<ModerationConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public ModerationPolicy get() {
    // Resolves the config and calls the provider method again each time, so reuse of one policy
    // depends on scoping outside this factory.
    return provideModerationPolicy(configProvider.get());
  }

  public static ContentModerationModule_Companion_ProvideModerationPolicyFactory create(
      Provider<ModerationConfig> configProvider) {
    return new ContentModerationModule_Companion_ProvideModerationPolicyFactory(configProvider);
  }

  public static ModerationPolicy provideModerationPolicy(ModerationConfig config) {
    // Throws NullPointerException when the provider method yields null, as the binding is not
    // nullable.
    return Preconditions.checkNotNullFromProvides(ContentModerationModule.Companion.provideModerationPolicy(config));
  }
}
