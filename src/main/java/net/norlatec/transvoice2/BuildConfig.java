package net.norlatec.transvoice2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
