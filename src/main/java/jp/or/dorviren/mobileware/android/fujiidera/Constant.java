/*
 * Integer and string codes shared across the app. Values repeat between groups (TYPE_MOVIE and
 * TYPE_NAVI_MENU are both 1), so a code only means something when compared against its own group.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

public class Constant {
    public static final int TYPE_MOVIE = 1;
    public static final int TYPE_TEXTURE = 2;

    public static final int TYPE_NAVI_MENU = 1;
    public static final int TYPE_VR_MENU = 2;

    public static final int FRAGMENT_TYPE_EXPLAIN = 1;
    public static final int FRAGMENT_TYPE_PHOTOLIST = 2;

    public static final int LANG_TYPE_JA = 1;
    public static final int LANG_TYPE_EN = 2;

    /**
     * Language tags passed to LocaleHelper; the LANG_TYPE_* values above are the matching integer
     * codes.
     */
    public static final String LANG_JA = "ja";
    public static final String LANG_EN = "en";

    public static final int MOVIE_TYPE_JUMP = 1;
    public static final int MOVIE_TYPE_SHORT = 2;
}
