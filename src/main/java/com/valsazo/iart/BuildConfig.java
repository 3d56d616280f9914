package com.valsazo.iart;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
