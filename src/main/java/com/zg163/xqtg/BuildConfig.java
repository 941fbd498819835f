package com.zg163.xqtg;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
