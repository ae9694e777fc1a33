package renren.miao_miao_sha;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
