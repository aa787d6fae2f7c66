/*
 * Supplies one shared GalsaDex client, built on first use.
 */
package tj.stud.gapzan.core.data.galsadex

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.GalsaDexOptions
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GalsaDexProvider @Inject constructor() {
    val client: GalsaDex by lazy {
        // Synchronized lazy init runs initialize once even under concurrent first reads.
        GalsaDex.initialize(
            GalsaDexOptions(
                baseUrl = System.getProperty("gapzan.backendUrl", "https://api.backend.example"),
                projectId = "gapzan",
                appId = "YOUR_APP_ID",
                apiKey = "YOUR_API_KEY"
            )
        )
    }
}
