// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc.audio;

import android.content.Context;

/** The Android audio device module: its settings only; no audio is recorded or played here. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
  public static class Builder {
    private final Context context;
    private boolean useHardwareAcousticEchoCanceler = true;
    private boolean useHardwareNoiseSuppressor = true;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder setUseHardwareAcousticEchoCanceler(boolean enabled) {
      useHardwareAcousticEchoCanceler = enabled;
      return this;
    }

    public Builder setUseHardwareNoiseSuppressor(boolean enabled) {
      useHardwareNoiseSuppressor = enabled;
      return this;
    }

    public JavaAudioDeviceModule createAudioDeviceModule() {
      return new JavaAudioDeviceModule(context, useHardwareAcousticEchoCanceler, useHardwareNoiseSuppressor);
    }
  }

  final Context context;
  final boolean useHardwareAcousticEchoCanceler;
  final boolean useHardwareNoiseSuppressor;
  private volatile boolean released;

  private JavaAudioDeviceModule(
      Context context, boolean useHardwareAcousticEchoCanceler, boolean useHardwareNoiseSuppressor) {
    this.context = context;
    this.useHardwareAcousticEchoCanceler = useHardwareAcousticEchoCanceler;
    this.useHardwareNoiseSuppressor = useHardwareNoiseSuppressor;
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  @Override
  public void release() {
    released = true;
  }
}
