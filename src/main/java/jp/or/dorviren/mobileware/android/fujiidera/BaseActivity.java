package jp.or.dorviren.mobileware.android.fujiidera;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;
import jp.or.dorviren.mobileware.android.fujiidera.menu.MainMenuActivity;

/**
 * Base of every screen: shows the chosen language, keeps the system bars hidden and holds the
 * language type on MainApplication.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // The language chosen last is persisted by LocaleHelper, so each new screen shows it.
        super.attachBaseContext(LocaleHelper.onAttach(base, Constant.LANG_JA));
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUI();
    }

    public int getLangType() {
        return ((MainApplication) getApplication()).getLangType();
    }

    public void setLangType(int langType) {
        ((MainApplication) getApplication()).setLangType(langType);
    }

    /**
     * Returns to the main menu. CLEAR_TOP closes the screens above an existing menu. With
     * isFinish true this screen closes too.
     */
    public void gotoHomeMenu(Context context, boolean isFinish) {
        Intent intent = new Intent(context, MainMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    // 全画面表示（システムバーを隠す）
    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
