package dalrorex.lolipop;

/** 自動生成されるファイルです。 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
