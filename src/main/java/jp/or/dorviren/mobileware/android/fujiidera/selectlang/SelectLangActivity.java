/*
 * Language selection screen. Each of the two buttons stores its language type on the application
 * through setLangType, persists and applies the locale through LocaleHelper, then opens
 * DescriptionActivity.
 */
package jp.or.dorviren.mobileware.android.fujiidera.selectlang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.description.DescriptionActivity;
import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;

/**
 * 言語選択画面。Stays in the task, so the main menu's back returns here.
 */
public class SelectLangActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectlang);

        findViewById(R.id.jaButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Japanese passes LANG_TYPE_JA and LANG_JA; the English button below passes the EN
                // pair in the same way.
                selectLanguage(Constant.LANG_TYPE_JA, Constant.LANG_JA);
            }
        });
        findViewById(R.id.enButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(Constant.LANG_TYPE_EN, Constant.LANG_EN);
            }
        });
    }

    private void selectLanguage(int langType, String language) {
        // The numeric type on the application and the language code in the preferences are set
        // together, so both describe the same language.
        setLangType(langType);
        // Persisting here means that every screen opened afterwards applies this language in
        // BaseActivity's attachBaseContext.
        LocaleHelper.setLocale(this, language);
        // This screen is not finished, so it stays below DescriptionActivity.
        startActivity(new Intent(this, DescriptionActivity.class));
    }
}
