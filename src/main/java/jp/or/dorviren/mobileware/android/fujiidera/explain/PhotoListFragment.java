/*
 * Serves as the first pager page: a background, one main image and up to three thumbnails, all
 * read from the fragment's arguments. Every bitmap is loaded once during creation, so tapping a
 * thumbnail only swaps in a stored main bitmap and records its bare name in selectImageName.
 * Tapping the main image then opens ImageViewerActivity with that name, so the viewer shows
 * whichever photo was last selected.
 */
package jp.or.dorviren.mobileware.android.fujiidera.explain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;

public class PhotoListFragment extends Fragment {

	// Views
	View rootView;
	LinearLayout photoListLayout;
	ImageView photoMainImage;
	ImageButton photoThumbnail1;
	ImageButton photoThumbnail2;
	ImageButton photoThumbnail3;
	
	// Bitmap
	Bitmap bmpPhotoMainImage1;
	Bitmap bmpPhotoMainImage2;
	Bitmap bmpPhotoMainImage3;
	Bitmap bmpPhotoThumbnail1;
	Bitmap bmpPhotoThumbnail2;
	Bitmap bmpPhotoThumbnail3;
	
	// ImageName
	String selectImageName = "";
	String imageName1 = "";
	String imageName2 = "";
	String imageName3 = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_photolist, null);
		photoListLayout = rootView.findViewById(R.id.photoListLayout);
		photoMainImage = rootView.findViewById(R.id.photoMainImage);
		photoThumbnail1 = rootView.findViewById(R.id.photoThumbnail1);
		photoThumbnail2 = rootView.findViewById(R.id.photoThumbnail2);
		photoThumbnail3 = rootView.findViewById(R.id.photoThumbnail3);
		
		initialize();
		return rootView;
	}
	
	private void initialize(){
		// Bundle
		Bundle bundle = getArguments();
		String backImageName = bundle.getString("backImageName"); 
		// Any of these may be null when ExplainActivity had fewer than three place images.
		imageName1 = bundle.getString("ImageName1");
		imageName2 = bundle.getString("ImageName2");
		imageName3 = bundle.getString("ImageName3");
		// Main images load with the language alias from the explain folder. Thumbnails load
		// "<name>_th" without an alias from the photo folder.
		Bitmap bitmap_th;
		
		if(backImageName != null && backImageName.length() > 0){
			photoListLayout.setBackground(ObbHelper.getDrawable(getActivity(), ObbHelper.TYPE_EXPLAIN, backImageName + LocaleHelper.getLanguageAlias(getActivity())));
		}
		// Only the first image fills the main view and gives it a click handler; without
		// imageName1 the main view stays empty and does nothing on tap.
		if(imageName1 != null && imageName1.length() > 0){
			bmpPhotoMainImage1 = getBitmapbyName(imageName1 + LocaleHelper.getLanguageAlias(getActivity()), true);
			selectImageName = imageName1;
			bitmap_th = getBitmapbyName(imageName1 + "_th" , false);
			// extractThumbnail scales and centre-crops the loaded thumbnail to 360 by 300 pixels.
			bmpPhotoThumbnail1 = ThumbnailUtils.extractThumbnail(bitmap_th, 360, 300);
			photoMainImage.setImageBitmap(bmpPhotoMainImage1);
			// Event
			photoMainImage.setOnClickListener(photoMainImageOnClickListener);
			photoThumbnail1.setImageBitmap(bmpPhotoThumbnail1);
			photoThumbnail1.setOnClickListener(photoThumbnail1OnClickListener);
		}
		if(imageName2 != null && imageName2.length() > 0){
			bmpPhotoMainImage2 = getBitmapbyName(imageName2 +  LocaleHelper.getLanguageAlias(getActivity()), true);
			bitmap_th = getBitmapbyName(imageName2 + "_th" , false);
			bmpPhotoThumbnail2 = ThumbnailUtils.extractThumbnail(bitmap_th, 360, 300);
			photoThumbnail2.setImageBitmap(bmpPhotoThumbnail2);
			photoThumbnail2.setOnClickListener(photoThumbnail2OnClickListener);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot, so the remaining thumbnails stay in
			// their positions.
			photoThumbnail2.setVisibility(View.INVISIBLE);
		}
		if(imageName3 != null && imageName3.length() > 0){
			bmpPhotoMainImage3 = getBitmapbyName(imageName3 +  LocaleHelper.getLanguageAlias(getActivity()), true);
			bitmap_th = getBitmapbyName(imageName3 + "_th" , false);
			bmpPhotoThumbnail3 = ThumbnailUtils.extractThumbnail(bitmap_th, 360, 300);
			photoThumbnail3.setImageBitmap(bmpPhotoThumbnail3);
			photoThumbnail3.setOnClickListener(photoThumbnail3OnClickListener);
		} else {
			photoThumbnail3.setVisibility(View.INVISIBLE);
		}
	}
	
	OnClickListener photoMainImageOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent_imageviewer = new Intent(getActivity(), ImageViewerActivity.class);
			// The bare name is passed, so the viewer loads it from the photo folder rather than
			// the localized main image.
			intent_imageviewer.putExtra("imageName", selectImageName);
			startActivity(intent_imageviewer);
		}
	};

	OnClickListener photoThumbnail1OnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each thumbnail reuses the bitmap preloaded in initialize and updates selectImageName
			// to match, which keeps the main view and the viewer in step.
			photoMainImage.setImageBitmap(bmpPhotoMainImage1);
			selectImageName = imageName1;
		}
	};

	OnClickListener photoThumbnail2OnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			photoMainImage.setImageBitmap(bmpPhotoMainImage2);
			selectImageName = imageName2;
		}
	};

	OnClickListener photoThumbnail3OnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			photoMainImage.setImageBitmap(bmpPhotoMainImage3);
			selectImageName = imageName3;
		}
	};
	
	/**
	 * isMain chooses the folder: explain for main images, photo for thumbnails.
	 */
	private Bitmap getBitmapbyName(String imageName, boolean isMain) {
		// 引数によりリソースが異なるのでそれによる
		Bitmap bitmap;
		// The name is used exactly as given, because callers append the language alias or the
		// "_th" suffix before calling.
		if (isMain) {
			Log.v("getBitmapbyName", imageName);
			bitmap = ObbHelper.getBitmap(getActivity(), ObbHelper.TYPE_EXPLAIN, imageName);
		} else {
			bitmap = ObbHelper.getBitmap(getActivity(), ObbHelper.TYPE_PHOTO, imageName);
		}
		return bitmap;
	}
}
