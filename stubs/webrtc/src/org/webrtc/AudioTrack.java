// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

/** An audio track, local (from an AudioSource) or received. No audio is captured or played. */
public class AudioTrack extends MediaStreamTrack {
  AudioTrack(String id, AudioSource source) {
    super(id, AUDIO_TRACK_KIND);
  }
}
