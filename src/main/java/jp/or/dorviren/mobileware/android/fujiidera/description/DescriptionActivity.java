/*
 * Runs a tap-driven walkthrough of the pages named in imageNameList inside a ViewPager, then opens
 * the main menu. onCreate stores the activity as mContext and calls initialize. initialize
 * inflates the layout, sets a 200 ms page-change scroller, fills the adapter and links a TabLayout
 * as the page indicator. Taps on the container move forward through the shared index field, and a
 * tap on the last page starts MainMenuActivity and finishes this screen.
 */
package jp.or.dorviren.mobileware.android.fujiidera.description;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.adapter.DescriptionAdapter;
import jp.or.dorviren.mobileware.android.fujiidera.customview.FixedSpeedScroller;
import jp.or.dorviren.mobileware.android.fujiidera.menu.MainMenuActivity;

public class DescriptionActivity extends BaseActivity {

    /**
     * Assigned in initialize and read by the click handler, so initialize must run before any tap
     * arrives.
     */
    ViewPager nonSwipeableViewPager = null;
    /**
     * The page the taps have reached; it starts at 0, rises by one per tap and is never reset
     * within this instance.
     */
    private int index = 0;
    private Context mContext;

    private ImageView descriptionImage;


    /**
     * Page names passed to DescriptionAdapter; the list size also decides where tapping stops
     * moving forward.
     */
    private ArrayList<String> imageNameList = new ArrayList<String>() {
        {
            add("chui");
            add("button");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        initialize();

    }

    private void initialize() {

        setContentView(R.layout.activity_description);

        nonSwipeableViewPager = findViewById(R.id.nonSwipeViewPager);

        // ViewPager のスクロール速度を固定するため内部の Scroller を差し替える
        try {
            // Reflection reaches the pager's private mScroller field; if that fails, the empty
            // catches below keep the default scroller and setup carries on.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Interpolator sInterpolator = new AccelerateInterpolator();

            FixedSpeedScroller scroller = new FixedSpeedScroller(nonSwipeableViewPager.getContext(), sInterpolator);
            scroller.setFixedDuration(200);
            mScroller.set(nonSwipeableViewPager, scroller);


        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        DescriptionAdapter descriptionAdapter = new DescriptionAdapter(mContext);
        descriptionAdapter.addAll(imageNameList);

        nonSwipeableViewPager.setAdapter(descriptionAdapter);
        TabLayout tabLayout = findViewById(R.id.description_dicator);
        tabLayout.setupWithViewPager(nonSwipeableViewPager, true);

        LinearLayout descriptionContainer = findViewById(R.id.description_container);

        descriptionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with two names, the first tap moves index from 0 to 1 and shows page 1,
                // and the second finds 1 < 1 false and leaves; an empty list gives 0 < -1, so the
                // first tap goes straight to the menu.
                if (index < imageNameList.size()-1) {
                    index++;
                    nonSwipeableViewPager.setCurrentItem(index);
                } else {
                    // 画面遷移

                    Intent intent = new Intent(DescriptionActivity.this, MainMenuActivity.class);
                    startActivity(intent);
                    // Removes this screen from the back stack, so Back from the menu does not
                    // return here.
                    finish();

                }


            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
