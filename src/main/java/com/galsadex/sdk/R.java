package com.galsadex.sdk;

/** Generated-style resource holder for the SDK library. */
public final class R {
  private R() {}
}
