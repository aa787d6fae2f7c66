/*
 * Dagger factory that builds a ChatAttachmentMetaResolver from an injected Context; get() resolves
 * the Context, then hands it to newInstance.
 */
package tj.stud.gapzan.feature.messenger.data.local;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ChatAttachmentMetaResolver_Factory implements Factory<ChatAttachmentMetaResolver> {
  private final Provider<Context> contextProvider;

  public ChatAttachmentMetaResolver_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatAttachmentMetaResolver get() {
    // No instance is kept, so each call fetches a Context and returns a new resolver.
    return newInstance(contextProvider.get());
  }

  public static ChatAttachmentMetaResolver_Factory create(Provider<Context> contextProvider) {
    return new ChatAttachmentMetaResolver_Factory(contextProvider);
  }

  // Direct construction path that skips the provider lookup.
  public static ChatAttachmentMetaResolver newInstance(Context context) {
    return new ChatAttachmentMetaResolver(context);
  }
}
