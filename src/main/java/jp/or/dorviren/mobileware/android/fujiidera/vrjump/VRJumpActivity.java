package jp.or.dorviren.mobileware.android.fujiidera.vrjump;

import android.os.Bundle;

import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.mbx.SphereActivity;

/**
 * Plays the 360 degree movie named by the "moviename" extra. When it ends, the jump screen is
 * closed too, so the panorama screen shows again.
 */
public class VRJumpActivity extends SphereActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSphere(getIntent().getStringExtra("moviename"), Constant.TYPE_MOVIE);
    }

    @Override
    public void returnPanoramaActivity() {
        // SelectJumpActivity reads the flag on restart and closes.
        SelectJumpActivity.deleteFlag.setFinishFlg(true);
        super.returnPanoramaActivity();
    }
}
