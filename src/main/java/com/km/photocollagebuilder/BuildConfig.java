package com.km.photocollagebuilder;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
