/*
 * Builds a paged explanation screen for one place from either a "place" or a "qr" intent extra. It
 * loads explain entries and place images through the db helpers and turns them into
 * ExplainItemData pages: one photo list page followed by one page per explanation. Those pages go
 * to an ExplanationPagerAdapter, and a TabLayout indicator follows the pager. The back button
 * steps through pages before closing the activity, and the home button hands off to the base
 * class.
 */
package jp.or.dorviren.mobileware.android.fujiidera.explain;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.or.dorviren.mobileware.android.fujiidera.BaseFragmentActivity;
import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.adapter.ExplanationPagerAdapter;
import jp.or.dorviren.mobileware.android.fujiidera.customview.FixedSpeedScroller;
import jp.or.dorviren.mobileware.android.fujiidera.db.ExplainHelper;
import jp.or.dorviren.mobileware.android.fujiidera.db.PlaceHelper;
import jp.or.dorviren.mobileware.android.fujiidera.db.PlaceImageHelper;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Explain;
import jp.or.dorviren.mobileware.android.fujiidera.entity.ExplainItemData;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;
import jp.or.dorviren.mobileware.android.fujiidera.entity.PlaceImage;
import jp.or.dorviren.mobileware.android.fujiidera.entity.QR;

public class ExplainActivity extends BaseFragmentActivity {

	/**
	 * Holds this activity so the anonymous click listeners can pass it to gotoHomeMenu.
	 */
	Context mContext;

	// Views
	ImageButton backBtn;
	ImageButton homeBtn;
	ViewPager viewPager;
	
    ExplanationPagerAdapter adapter = null;

	// Collector
	List<Explain> explainList = new ArrayList<Explain>();
	List<PlaceImage> placeImageList = new ArrayList<PlaceImage>();
	Place place;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		initialize();
	}
	
	private void initialize(){
		setContentView(R.layout.activity_explain);

		place = (Place) getIntent().getSerializableExtra("place");
		if(place != null){
			// A Place extra always requests part 1 for both explanations and images.
			explainList = ExplainHelper.getExplainList(this, place.getID(), getLangType(), 1);
			placeImageList = PlaceImageHelper.getPlaceImageList(this, place.getID(), 1);
			
		}else{
			// Only consulted when no Place extra is present; if this is also absent, both lists
			// stay empty.
			final QR qr = (QR) getIntent().getSerializableExtra("qr");
			if(qr != null){
				// The place is looked up by ID so that getExplainItemData can read its back image,
				// while the QR's part selects which explain and image rows load.
				place = PlaceHelper.getPlaceByID(this, qr.getPlaceID());
				explainList = ExplainHelper.getExplainList(this, qr.getPlaceID(), getLangType(), qr.getPart());
				placeImageList = PlaceImageHelper.getPlaceImageList(this, qr.getPlaceID(), qr.getPart());
			}
		}
		
		// Needs a non-null place. If neither extra is present, place stays null and this call throws.
		ArrayList<ExplainItemData> explainItemDataList = getExplainItemData();
		Log.v("explainItemDataList", "explainItemDataList.size = " + explainItemDataList.size());
		FragmentManager fm = getSupportFragmentManager();
		adapter = new ExplanationPagerAdapter(fm);
		adapter.addAll(explainItemDataList);
		Log.v("adapter", "adapter.size = " + adapter.getCount());
		
		viewPager = findViewById(R.id.listviewpager);
		
		try {
		    // Reflection replaces ViewPager's private scroller with a FixedSpeedScroller that uses
		    // a 200 ms duration and an accelerating interpolator. If the field is missing or
		    // inaccessible, the exceptions are swallowed and paging keeps its default speed.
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
		
		// The adapter is attached before the TabLayout is linked, so the indicator gets one tab
		// per page from the start.
		viewPager.setAdapter(adapter);
		
	    TabLayout tabLayout = findViewById(R.id.listviewindicator);
	    // Passing true lets the tabs refresh whenever the adapter's data changes.
	    tabLayout.setupWithViewPager(viewPager, true);
		

		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(backBtnClickListener);

		homeBtn = findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(homeBtnClickListener);
		
	}
	
	/**
	 * Page 0 is a photo list page, carrying the back image and up to the first three image names; a
	 * missing image leaves its name null. Every Explain then adds an explain page with one image.
	 */
	private ArrayList<ExplainItemData> getExplainItemData(){
		
		// Example: a place with two images and three explanations yields four pages, the photo
		// list at index 0 and explain pages at 1 to 3.
		ArrayList<ExplainItemData> explainItemDataList = new ArrayList<ExplainItemData>();
		
		ExplainItemData explainItemData = new ExplainItemData();
		
		explainItemData.setType(Constant.FRAGMENT_TYPE_PHOTOLIST);
		
		explainItemData.setBackImageName(place.getPhotoBackImage());
		if(placeImageList.size() > 0) explainItemData.setImageName1(placeImageList.get(0).getImageName());
		if(placeImageList.size() > 1) explainItemData.setImageName2(placeImageList.get(1).getImageName());
		if(placeImageList.size() > 2) explainItemData.setImageName3(placeImageList.get(2).getImageName());
		
		explainItemDataList.add(explainItemData);
		
		// Explain pages follow the list order returned by ExplainHelper, and each page carries
		// only its image name.
		for(Explain explain:explainList){
			ExplainItemData tmpExplainItemData = new ExplainItemData();
			tmpExplainItemData.setType(Constant.FRAGMENT_TYPE_EXPLAIN);
			tmpExplainItemData.setImageName1(explain.getExplainImage());
			explainItemDataList.add(tmpExplainItemData);
		}
		
		return explainItemDataList;
		
	}
	
	OnClickListener backBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Example: on page 2, back moves to page 1; on page 0 it closes the activity instead.
			int page = viewPager.getCurrentItem();
			if(page <= 0){
				finish();
			}else{
				viewPager.setCurrentItem(page - 1);
			}
		}
	};

	OnClickListener homeBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The call delegates to BaseFragmentActivity with this activity as the context.
			gotoHomeMenu(mContext, true);
		}
	};
	
}
