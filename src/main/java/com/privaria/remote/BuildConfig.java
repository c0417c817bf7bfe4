package com.privaria.remote;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
