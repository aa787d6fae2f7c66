// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import java.util.UUID;

/** An audio or video track. It carries no media here; it has an id, a kind and an enabled flag. */
public class MediaStreamTrack {
  public static final String AUDIO_TRACK_KIND = "audio";
  public static final String VIDEO_TRACK_KIND = "video";

  public enum MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

  private final String id;
  private final String kind;
  private volatile boolean enabled = true;
  private volatile boolean disposed;

  MediaStreamTrack(String id, String kind) {
    this.id = id != null ? id : UUID.randomUUID().toString();
    this.kind = kind;
  }

  static MediaStreamTrack remote(MediaType type) {
    return type == MediaType.MEDIA_TYPE_VIDEO ? new VideoTrack(null, null) : new AudioTrack(null, null);
  }

  public String id() {
    return id;
  }

  public String kind() {
    return kind;
  }

  public boolean setEnabled(boolean enable) {
    checkTrackExists();
    enabled = enable;
    return true;
  }

  public void dispose() {
    checkTrackExists();
    disposed = true;
  }

  MediaType mediaType() {
    return VIDEO_TRACK_KIND.equals(kind) ? MediaType.MEDIA_TYPE_VIDEO : MediaType.MEDIA_TYPE_AUDIO;
  }

  private void checkTrackExists() {
    if (disposed) throw new IllegalStateException("MediaStreamTrack has been disposed.");
  }
}
