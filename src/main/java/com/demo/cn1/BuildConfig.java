package com.demo.cn1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
