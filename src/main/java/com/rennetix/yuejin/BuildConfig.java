package com.rennetix.yuejin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
