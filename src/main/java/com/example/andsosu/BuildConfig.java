package com.example.andsosu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
