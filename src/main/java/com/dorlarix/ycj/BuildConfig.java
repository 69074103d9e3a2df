package com.dorlarix.ycj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
