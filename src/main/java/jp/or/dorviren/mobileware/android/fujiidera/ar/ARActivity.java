package jp.or.dorviren.mobileware.android.fujiidera.ar;

import android.os.Bundle;

import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.db.ARHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.entity.QR;
import jp.or.dorviren.mobileware.android.fujiidera.mbx.SphereActivity;

/**
 * Shows the AR image of a place on the sphere. The place comes from the "place" extra (navigation
 * balloon) or from the "qr" extra (QR reader).
 */
public class ARActivity extends SphereActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Place place = (Place) getIntent().getSerializableExtra("place");
        int placeID;
        if (place != null) {
            placeID = place.getID();
        } else {
            placeID = ((QR) getIntent().getSerializableExtra("qr")).getPlaceID();
        }
        showSphere(ARHelper.getARbyPlaceID(this, placeID).getARName(), Constant.TYPE_TEXTURE);
    }
}
