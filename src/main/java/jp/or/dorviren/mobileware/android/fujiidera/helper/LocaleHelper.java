package jp.or.dorviren.mobileware.android.fujiidera.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language in the preferences and applies it to a context's resources.
 */
public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "selected_language";

    /**
     * Applies the persisted language, or defaultLanguage when none was chosen yet.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersistedLanguage(context, defaultLanguage));
    }

    public static String getLanguage(Context context) {
        return getPersistedLanguage(context, Locale.getDefault().getLanguage());
    }

    /**
     * Suffix of the language's image names, for example "_en" for "explain_01_1_en".
     */
    public static String getLanguageAlias(Context context) {
        return "_" + getLanguage(context);
    }

    /**
     * Persists the language and applies it to the given context. The returned context carries the
     * language for attachBaseContext.
     */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String language) {
        getPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        return getPreferences(context).getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
