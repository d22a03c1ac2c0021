package ynt.proj.yntschproject;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
