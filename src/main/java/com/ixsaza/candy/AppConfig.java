/*
 * Compile-time build constants: debug flags, build type, channel, package name and version.
 * CandyApplication and DaemonService read DEBUG to switch logging and debug features.
 */
package com.ixsaza.candy;

public final class AppConfig {
    public static final boolean DEBUG_ENABLED = false;

    public static final Boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "baidu";
    public static final String PACKAGE_NAME = "com.ixsaza.candy";
    public static final int VERSION_CODE= 1;
    public static final String VERSION_NAME = "1.0.0";
}
