package com.renroro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
