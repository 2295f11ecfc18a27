package com.zentalix.zb.supereye.gz.v2;

/**
 * Automatically generated file. DO NOT MODIFY
 * 
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
