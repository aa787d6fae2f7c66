/*
 * Dagger factory that assembles ContentModerationService from a repository, a ModerationConfig, a
 * ModerationEngine and a ModerationQueue. The four providers are stored at construction and
 * resolved only inside get(), which passes them to newInstance in the order the service
 * constructor expects. Config, engine and queue are the same types the module-companion factories
 * produce.
 */
package tj.stud.gapzan.feature.moderation.content.service;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig;
import tj.stud.gapzan.feature.moderation.content.data.ModerationRepository;
import tj.stud.gapzan.feature.moderation.content.engine.ModerationEngine;
import tj.stud.gapzan.feature.moderation.content.queue.ModerationQueue;

public final class ContentModerationService_Factory implements Factory<ContentModerationService> {
  /**
   * Typed as the ModerationRepository interface, so whichever implementation the graph binds to it
   * is injected.
   */
  private final Provider<ModerationRepository> repositoryProvider;

  private final Provider<ModerationConfig> configProvider;

  private final Provider<ModerationEngine> engineProvider;

  private final Provider<ModerationQueue> queueProvider;

  public ContentModerationService_Factory(Provider<ModerationRepository> repositoryProvider,
      Provider<ModerationConfig> configProvider, Provider<ModerationEngine> engineProvider,
      Provider<ModerationQueue> queueProvider) {
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
    this.engineProvider = engineProvider;
    this.queueProvider = queueProvider;
  }

  @Override
  public ContentModerationService get() {
    // Each call resolves all four providers afresh, in repository, config, engine, queue order;
    // whether instances are shared depends on how each binding is scoped.
    return newInstance(repositoryProvider.get(), configProvider.get(), engineProvider.get(), queueProvider.get());
  }

  public static ContentModerationService_Factory create(
      Provider<ModerationRepository> repositoryProvider,
      Provider<ModerationConfig> configProvider, Provider<ModerationEngine> engineProvider,
      Provider<ModerationQueue> queueProvider) {
    return new ContentModerationService_Factory(repositoryProvider, configProvider, engineProvider, queueProvider);
  }

  public static ContentModerationService newInstance(ModerationRepository repository,
      ModerationConfig config, ModerationEngine engine, ModerationQueue queue) {
    // Argument order must match the ContentModerationService constructor, since config, engine and
    // queue are distinct types but are passed positionally.
    return new ContentModerationService(repository, config, engine, queue);
  }
}
