package com.quadatec.hd.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
