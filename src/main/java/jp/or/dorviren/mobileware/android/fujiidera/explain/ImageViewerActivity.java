/*
 * Full-screen, zoomable viewer for the single photo chosen on the photo list page. It reads the
 * bare image name from the "imageName" extra. Back closes the viewer, and home goes to the menu
 * through the base class.
 */
package jp.or.dorviren.mobileware.android.fujiidera.explain;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import jp.or.dorviren.mobileware.android.fujiidera.BaseActivity;
import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.customview.TouchImageView;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;

public class ImageViewerActivity extends BaseActivity {

	Context mContext;

	// Views
	ImageButton backBtn;
	ImageButton homeBtn;
	TouchImageView touchImageView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		initialize();
	}

	private void initialize(){
		setContentView(R.layout.activity_imageviewer);
		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(backBtnClickListener);

		homeBtn = findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(homeBtnClickListener);

		touchImageView = findViewById(R.id.gestureImageView);
		// Pinch zoom is capped at four times the fitted size.
		touchImageView.setMaxZoom(4f);

		// The name arrives without a language alias, as PhotoListFragment stores it. It is loaded
		// from the same folder (photo) as the thumbnails. A missing or empty name leaves the view
		// blank.
		String imageName = getIntent().getStringExtra("imageName");
		if(imageName != null && imageName.length() > 0){
			touchImageView.setImageBitmap(ObbHelper.getBitmap(this, ObbHelper.TYPE_PHOTO, imageName));
		}
	}

	OnClickListener backBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Back only finishes this activity, without the page stepping used in the explain
			// pager.
			finish();
		}
	};

	OnClickListener homeBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			gotoHomeMenu(mContext, true);
		}
	};

}
