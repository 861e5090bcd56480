package com.fendator.roobroo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
