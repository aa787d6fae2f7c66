// Stand-in for org.webrtc (stubs/webrtc): the real package is a native media engine that cannot load here.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Key/value options for sources, offers and answers. */
public class MediaConstraints {
  public static class KeyValuePair {
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
      this.key = key;
      this.value = value;
    }

    public String getKey() {
      return key;
    }

    public String getValue() {
      return value;
    }
  }

  public final List<KeyValuePair> mandatory = new ArrayList<>();
  public final List<KeyValuePair> optional = new ArrayList<>();

  /** True when a mandatory or optional pair sets [key] to "true". */
  boolean isTrue(String key) {
    for (List<KeyValuePair> pairs : List.of(mandatory, optional)) {
      for (KeyValuePair pair : pairs) {
        if (pair.getKey().equals(key) && "true".equals(pair.getValue())) return true;
      }
    }
    return false;
  }
}
