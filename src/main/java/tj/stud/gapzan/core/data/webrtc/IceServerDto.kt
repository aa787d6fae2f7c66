/*
 * A serializable ICE server entry: one URL string with an optional username and credential.
 */
package tj.stud.gapzan.core.data.webrtc

import kotlinx.serialization.Serializable

@Serializable
internal data class IceServerDto(
  val urls: String,
  val username: String? = null,
  val credential: String? = null,
)
