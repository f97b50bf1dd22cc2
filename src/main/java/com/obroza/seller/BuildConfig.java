package com.obroza.seller;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
