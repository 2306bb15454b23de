/*
 * Application object that gives the base context a Japanese default locale and keeps in-memory
 * arrival and language state that any component can reach through the application instance.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;

public class MainApplication extends Application {
    private boolean isArrival = false;
    /**
     * Holds a Constant.LANG_TYPE_* value; it lives only in memory, so it returns to Japanese
     * whenever the process restarts.
     */
    private int lang_type = Constant.LANG_TYPE_JA;//現在のタイプ

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, Constant.LANG_JA)); //default
        // Runs after super.attachBaseContext because MultiDex.install needs the attached context.
        MultiDex.install(this);
    }

    public void setArrival(boolean isArrival) {
        this.isArrival = isArrival;
    }

    public boolean isArrival() {
        return this.isArrival;
    }

    public void setLangType(int lang_type) {
        this.lang_type = lang_type;
    }

    public int getLangType() {
        return this.lang_type;
    }
}
