/*
 * Shows one menu page: a background image and up to four place buttons, all taken from the
 * arguments that PlaceMenuPagerAdapter builds. onCreateView inflates the layout and finds the
 * views, then initView reads the "type", "index" and "place1" to "place4" arguments and passes
 * each place to setBtn. The type chooses both the image naming (navigation or VR) and the activity
 * that a tapped button opens, which receives the place as the "place" extra.
 */
package jp.or.dorviren.mobileware.android.fujiidera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;
import jp.or.dorviren.mobileware.android.fujiidera.navi.NaviMapActivity;
import jp.or.dorviren.mobileware.android.fujiidera.vr.VRActivity;

public class SelectViewFragment extends Fragment {
    View rootView;

    LinearLayout naviListViewLayout;

    ImageButton itemBtn1;
    ImageButton itemBtn2;
    ImageButton itemBtn3;
    ImageButton itemBtn4;

    private int type = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_selectlistview, null);

        naviListViewLayout = rootView.findViewById(R.id.naviListViewLayout);

        itemBtn1 = rootView.findViewById(R.id.itemBtn1);
        itemBtn2 = rootView.findViewById(R.id.itemBtn2);
        itemBtn3 = rootView.findViewById(R.id.itemBtn3);
        itemBtn4 = rootView.findViewById(R.id.itemBtn4);


        initView();

        return rootView;
    }


    /**
     * Requires arguments to be set. For example, type TYPE_NAVI_MENU with index 2 loads background
     * "nabi_2_bg" through ObbHelper, and any other type with index 2 loads "vr_2_bg".
     */
    private void initView() {
        Bundle bundle = this.getArguments();
        type = bundle.getInt("type");
        String backImageName = "";
        if (type == Constant.TYPE_NAVI_MENU) {
            backImageName = "nabi_" + bundle.getInt("index") + "_bg";
        } else {
            backImageName = "vr_" + bundle.getInt("index") + "_bg";
        }
        naviListViewLayout.setBackground(ObbHelper.getDrawable(getActivity(), ObbHelper.TYPE_BACKGROUND, backImageName));

        // A missing "placeN" key yields null, and setBtn turns that into a hidden button.
        Place place = (Place) bundle.getSerializable("place1");
        setBtn(itemBtn1, place, type);
        place = (Place) bundle.getSerializable("place2");
        setBtn(itemBtn2, place, type);
        place = (Place) bundle.getSerializable("place3");
        setBtn(itemBtn3, place, type);
        place = (Place) bundle.getSerializable("place4");
        setBtn(itemBtn4, place, type);
    }

    private void setBtn(ImageButton btn, Place place, final int type) {


        final Place placedata = place;
        // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining buttons stay
        // where the layout puts them.
        if (placedata == null) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            int resId = 0;
            String menuImage = placedata.getMenuImage();
            // An empty menuImage keeps the layout's own button image. Otherwise a menuImage of "x"
            // resolves drawable "x" for the navigation menu or "x_vr" for the VR menu.
            if (menuImage.length() > 0) {
                Log.v("SelectViewFragment", " menuImage = " + menuImage);
                if (type == Constant.TYPE_NAVI_MENU) {
                    resId = getResources().getIdentifier(menuImage, "drawable", getActivity().getPackageName());
                } else {
                    resId = getResources().getIdentifier(menuImage + "_vr", "drawable", getActivity().getPackageName());
                }
                btn.setImageResource(resId);
            }

            // The listener captures the final placedata and type, so each button sends the place
            // it was built with.
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (type == Constant.TYPE_NAVI_MENU) {
                        intent = new Intent(getActivity(), NaviMapActivity.class);
                    } else {
                        intent = new Intent(getActivity(), VRActivity.class);
                    }

                    intent.putExtra("place", placedata);
                    startActivity(intent);

                }
            });
        }
    }
}
