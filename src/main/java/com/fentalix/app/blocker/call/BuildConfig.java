package com.fentalix.app.blocker.call;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
