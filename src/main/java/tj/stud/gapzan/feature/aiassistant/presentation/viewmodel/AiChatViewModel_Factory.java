/*
 * Builds AiChatViewModel from an AiAssistantRepository provider. The dependency is the repository
 * interface, so the Dagger graph decides which implementation the view model receives.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.aiassistant.domain.repository.AiAssistantRepository;

public final class AiChatViewModel_Factory implements Factory<AiChatViewModel> {
  private final Provider<AiAssistantRepository> repoProvider;

  public AiChatViewModel_Factory(Provider<AiAssistantRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public AiChatViewModel get() {
    // The repository is fetched on each get(), so every new view model gets whatever that binding
    // yields.
    return newInstance(repoProvider.get());
  }

  public static AiChatViewModel_Factory create(
      Provider<AiAssistantRepository> repoProvider) {
    return new AiChatViewModel_Factory(repoProvider);
  }

  public static AiChatViewModel newInstance(AiAssistantRepository repo) {
    return new AiChatViewModel(repo);
  }
}
