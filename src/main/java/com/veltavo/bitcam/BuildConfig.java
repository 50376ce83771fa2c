package com.veltavo.bitcam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
