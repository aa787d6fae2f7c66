// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** A video track, local (from a VideoSource) or received, with the sinks (renderers) attached to it. */
public class VideoTrack extends MediaStreamTrack {
  private final Set<VideoSink> sinks = new CopyOnWriteArraySet<>();

  VideoTrack(String id, VideoSource source) {
    super(id, VIDEO_TRACK_KIND);
  }

  /** Attaches a sink; this stand-in produces no frames, so it is never called. */
  public void addSink(VideoSink sink) {
    if (sink == null) throw new IllegalArgumentException("The VideoSink is not allowed to be null");
    sinks.add(sink);
  }

  public void removeSink(VideoSink sink) {
    sinks.remove(sink);
  }

  @Override
  public void dispose() {
    sinks.clear();
    super.dispose();
  }
}
