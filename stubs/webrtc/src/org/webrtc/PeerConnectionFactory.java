// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import android.content.Context;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.webrtc.audio.AudioDeviceModule;

/**
 * Makes peer connections, sources and tracks. Like WebRTC's factory it owns a signaling thread:
 * every peer connection made by it runs its work and its observers' callbacks there.
 */
public class PeerConnectionFactory {
  /** Options for the one-time initialization. */
  public static class InitializationOptions {
    final Context applicationContext;
    final boolean enableInternalTracer;

    private InitializationOptions(Context applicationContext, boolean enableInternalTracer) {
      this.applicationContext = applicationContext;
      this.enableInternalTracer = enableInternalTracer;
    }

    public static Builder builder(Context applicationContext) {
      return new Builder(applicationContext);
    }

    public static class Builder {
      private final Context applicationContext;
      private boolean enableInternalTracer;

      Builder(Context applicationContext) {
        this.applicationContext = applicationContext;
      }

      public Builder setEnableInternalTracer(boolean enableInternalTracer) {
        this.enableInternalTracer = enableInternalTracer;
        return this;
      }

      public InitializationOptions createInitializationOptions() {
        return new InitializationOptions(applicationContext, enableInternalTracer);
      }
    }
  }

  public static class Builder {
    private AudioDeviceModule audioDeviceModule;
    private DefaultVideoEncoderFactory videoEncoderFactory;
    private DefaultVideoDecoderFactory videoDecoderFactory;

    private Builder() {}

    public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
      this.audioDeviceModule = audioDeviceModule;
      return this;
    }

    public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory videoEncoderFactory) {
      this.videoEncoderFactory = videoEncoderFactory;
      return this;
    }

    public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory videoDecoderFactory) {
      this.videoDecoderFactory = videoDecoderFactory;
      return this;
    }

    public PeerConnectionFactory createPeerConnectionFactory() {
      if (initializationOptions == null) {
        throw new IllegalStateException(
            "PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
      }
      return new PeerConnectionFactory(audioDeviceModule, videoEncoderFactory, videoDecoderFactory);
    }
  }

  private static volatile InitializationOptions initializationOptions;

  final AudioDeviceModule audioDeviceModule;
  final DefaultVideoEncoderFactory videoEncoderFactory;
  final DefaultVideoDecoderFactory videoDecoderFactory;
  private volatile Thread signalingThread;
  private final ExecutorService signaling =
      Executors.newSingleThreadExecutor(
          runnable -> {
            Thread thread = new Thread(runnable, "signaling_thread");
            thread.setDaemon(true);
            signalingThread = thread;
            return thread;
          });

  private PeerConnectionFactory(
      AudioDeviceModule audioDeviceModule,
      DefaultVideoEncoderFactory videoEncoderFactory,
      DefaultVideoDecoderFactory videoDecoderFactory) {
    this.audioDeviceModule = audioDeviceModule;
    this.videoEncoderFactory = videoEncoderFactory;
    this.videoDecoderFactory = videoDecoderFactory;
  }

  public static void initialize(InitializationOptions options) {
    // Only stores the options. The library's initialize also loads the native library and starts
    // the internal tracer when enableInternalTracer is set.
    initializationOptions = options;
  }

  public static Builder builder() {
    return new Builder();
  }

  public PeerConnection createPeerConnection(
      PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
    if (signaling.isShutdown()) return null;
    return new PeerConnection(this, rtcConfig, observer);
  }

  public AudioSource createAudioSource(MediaConstraints constraints) {
    return new AudioSource(constraints);
  }

  public AudioTrack createAudioTrack(String id, AudioSource source) {
    return new AudioTrack(id, source);
  }

  public VideoSource createVideoSource(boolean isScreencast) {
    return new VideoSource(isScreencast);
  }

  public VideoTrack createVideoTrack(String id, VideoSource source) {
    return new VideoTrack(id, source);
  }

  /** Stops the signaling thread once the work already queued on it has run. */
  public void dispose() {
    // The library's dispose frees the native factory at once. Here, work already queued still
    // runs, and later post calls run on the caller's thread.
    signaling.shutdown();
  }

  /** Queues [task] on the signaling thread; after dispose it runs at once. */
  void post(Runnable task) {
    try {
      signaling.execute(task);
    } catch (java.util.concurrent.RejectedExecutionException e) {
      task.run();
    }
  }

  /** Runs [task] on the signaling thread and waits for it (at once when already there). */
  <T> T invoke(java.util.concurrent.Callable<T> task) {
    try {
      if (Thread.currentThread() == signalingThread || signaling.isShutdown()) return task.call();
      return signaling.submit(task).get();
    } catch (java.util.concurrent.ExecutionException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) throw (RuntimeException) cause;
      throw new RuntimeException(cause);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RuntimeException(e);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
