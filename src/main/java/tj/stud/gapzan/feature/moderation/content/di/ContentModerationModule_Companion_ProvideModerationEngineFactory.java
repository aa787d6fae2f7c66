/*
 * Builds ModerationEngine by passing a ModerationConfig into the module companion's provider
 * method. The config comes from an injected provider rather than being created here, so the engine
 * is built from whatever config binding the graph supplies.
 */
package tj.stud.gapzan.feature.moderation.content.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig;
import tj.stud.gapzan.feature.moderation.content.engine.ModerationEngine;

public final class ContentModerationModule_Companion_ProvideModerationEngineFactory implements Factory<ModerationEngine> {
  private final Provider<ModerationConfig> configProvider;

  public ContentModerationModule_Companion_ProvideModerationEngineFactory(
      Provider<ModerationConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public ModerationEngine get() {
    // The config is resolved and provideModerationEngine runs again on every get(); any reuse of
    // one engine must come from scoping outside this factory.
    return provideModerationEngine(configProvider.get());
  }

  public static ContentModerationModule_Companion_ProvideModerationEngineFactory create(
      Provider<ModerationConfig> configProvider) {
    return new ContentModerationModule_Companion_ProvideModerationEngineFactory(configProvider);
  }

  public static ModerationEngine provideModerationEngine(ModerationConfig config) {
    // A null engine is stopped here with a NullPointerException instead of reaching consumers.
    return Preconditions.checkNotNullFromProvides(ContentModerationModule.Companion.provideModerationEngine(config));
  }
}
