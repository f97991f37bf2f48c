/**
 * Build constants of the seal SDK module (as the Android build generates them for a library).
 */
package com.lorsalia.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lorsalia.sdk";
  public static final String BUILD_TYPE = "release";
}
