/*
 * Publishes one GalsaDex client, taken from GalsaDexProvider, together with its Firestore, storage
 * and push services as singletons. Each service provider depends on the client binding, so all
 * three come from the same client instance.
 */
package tj.stud.gapzan.core.data.di

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.firestore.MiniFirestore
import com.galsadex.sdk.push.MiniPush
import com.galsadex.sdk.storage.MiniStorage
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import tj.stud.gapzan.core.data.galsadex.GalsaDexProvider

@Module
@InstallIn(SingletonComponent::class)
object GalsaDexModule {

    /**
     * The client is built once by GalsaDexProvider; Firestore, storage and push below are all
     * read from this single client.
     */
    @Provides
    @Singleton
    fun provideGalsaDex(provider: GalsaDexProvider): GalsaDex = provider.client

    /**
     * Scoped to the singleton component, so the firestore value is read from the client once and
     * then reused.
     */
    @Provides
    @Singleton
    fun provideMiniFirestore(galsaDex: GalsaDex): MiniFirestore = galsaDex.firestore

    @Provides
    @Singleton
    fun provideMiniStorage(galsaDex: GalsaDex): MiniStorage = galsaDex.storage

    @Provides
    @Singleton
    fun provideMiniPush(galsaDex: GalsaDex): MiniPush = galsaDex.push
}
