/*
 * Lists places as swipeable pages of at most four entries each. onCreate keeps the launching
 * intent, whose int extra "type" selects either the navigation list or the VR list from
 * PlaceHelper. getPlaceList splits that list into one SparseArrayCompat per page, and initialize
 * hands the pages and the same type to PlaceMenuPagerAdapter. The ViewPager gets a fixed-duration
 * scroller and a TabLayout indicator, which is hidden when there is at most one page.
 */
package jp.or.dorviren.mobileware.android.fujiidera.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.BaseFragmentActivity;
import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.adapter.PlaceMenuPagerAdapter;
import jp.or.dorviren.mobileware.android.fujiidera.customview.FixedSpeedScroller;
import jp.or.dorviren.mobileware.android.fujiidera.db.PlaceHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;

public class PlaceMenuActivity extends BaseFragmentActivity{

    private final String TAG = "PlaceMenuActivity";
    Context mContext;
    Intent intentData = null;
    ViewPager viewPager;
    ImageButton backBtn, homeBtn;

    View.OnClickListener backBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // On any page after the first, back jumps to the first page; only back on the first
            // page leaves for the home menu.
            int page = viewPager.getCurrentItem();
            if (page <= 0) {
                PlaceMenuActivity.super.gotoHomeMenu(mContext, true);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    };

    View.OnClickListener homeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PlaceMenuActivity.super.gotoHomeMenu(mContext, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // intentData must be set before initialize, because both initialize and getPlaceList read
        // its "type" extra.
        intentData = getIntent();
        initialize();
    }

    private void initialize() {
        setContentView(R.layout.activity_navimenu);

        FragmentManager fm = getSupportFragmentManager();
        PlaceMenuPagerAdapter adapter = new PlaceMenuPagerAdapter(fm);
        ArrayList<SparseArrayCompat<Place>> list = getPlaceList();
        adapter.addAll(list);
        adapter.setType(intentData.getIntExtra("type", 0));
        viewPager = findViewById(R.id.listviewpager);

        try {
            // ViewPagerのスクローラーを差し替えてスクロール時間を固定する
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), sInterpolator);
            scroller.setFixedDuration(200);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabs = findViewById(R.id.listviewindicator);
        tabs.setupWithViewPager(viewPager, true);

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backBtnClickListener);
        homeBtn = findViewById(R.id.homeBtn);
        homeBtn.setOnClickListener(homeBtnClickListener);

        // With zero pages or one page the indicator adds nothing, so it is hidden.
        if (list.size() <= 1) {
            tabs.setVisibility(View.GONE);
        }
    }

    private ArrayList<SparseArrayCompat<Place>> getPlaceList() {
        ArrayList<SparseArrayCompat<Place>> list = new ArrayList<>();
        List<Place> fujiideraList = new ArrayList<>();
        // intentデータからナビまたはVRを取得
        int type = intentData.getIntExtra("type", 0);
        if (type == Constant.TYPE_NAVI_MENU) {
            fujiideraList = PlaceHelper.getPlaceList(mContext);
        } else {
            fujiideraList = PlaceHelper.getVRList(mContext);
        }
        // num is the position within the current page and serves as the key in each
        // SparseArrayCompat. page counts the items seen so far, starting at 1, and detects the
        // last item.
        int num = 0;
        int page = 1;
        SparseArrayCompat<Place> placeArray = null;
        for (Place fujiidera: fujiideraList) {
            if (num % 4 == 0) {
                Log.v(TAG, "SparseArrayCompat : " + page);
                placeArray = new SparseArrayCompat<>();
            }
            placeArray.append(num, fujiidera);
            num++;
            // A page is closed when it holds four items or when the last item is reached. For
            // example, with six places, item 4 closes page one with keys 0 to 3. Items 5 and 6
            // then get keys 0 and 1, and at item 6 page equals the size, so the second page is
            // added.
            if ((num % 4 == 0) || (fujiideraList.size() <= page )) {
                Log.v(TAG, "list.add : " + page);
                list.add(placeArray);
                num = 0;
            }
            page++;
        }
        // An empty source list yields an empty page list, and the loop body never runs.
        return list;
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
