/*
 * Shows one explanation image inside a pager page, taking its name from the "ImageName" argument
 * and loading it from the explain folder with the current language alias appended.
 */
package jp.or.dorviren.mobileware.android.fujiidera.explain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.or.dorviren.mobileware.android.fujiidera.R;
import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;

public class ExplainFragment extends Fragment{

	// Views
	View rootView;
	ImageView explainImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_explain, null);
		explainImage = rootView.findViewById(R.id.explainImage);
		
		initialize();
		return rootView;
	}
	
	private void initialize(){
		// Bundle
		Bundle bundle = getArguments();
		// Arguments must be set before the view is created, since a null bundle would throw here.
		String imageName = bundle.getString("ImageName");
		
		Log.v("ExplainFragment", "imageName = " + imageName);
		// A missing or empty name leaves the image view blank rather than loading a file named
		// only by the alias.
		if(imageName != null && imageName.length() > 0){
			explainImage.setImageBitmap(ObbHelper.getBitmap(getActivity(), ObbHelper.TYPE_EXPLAIN, imageName + LocaleHelper.getLanguageAlias(getActivity())));
		}
	}
	


}
