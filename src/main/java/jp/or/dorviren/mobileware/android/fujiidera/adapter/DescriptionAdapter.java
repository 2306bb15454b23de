/*
 * Supplies a pager's pages from a list of image names kept in mList. instantiateItem builds one
 * ImageView per position, loading the background bitmap from ObbHelper under the name plus the
 * language suffix from LocaleHelper, and destroyItem removes that view again. Names arrive through
 * addAll, and getCount reports how many are held.
 */
package jp.or.dorviren.mobileware.android.fujiidera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.or.dorviren.mobileware.android.fujiidera.helper.LocaleHelper;
import jp.or.dorviren.mobileware.android.fujiidera.helper.ObbHelper;

/**
 * One page per image name. Each page shows the background image of that name in the chosen
 * language, read from the expansion file.
 */
public class DescriptionAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> mList = new ArrayList<String>();

    public DescriptionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // The suffix is read each time a page is built, so for "explain_01_1" with English chosen
        // this asks for "explain_01_1_en", and pages built after a language change use the new
        // suffix.
        imageView.setImageBitmap(ObbHelper.getBitmap(mContext, ObbHelper.TYPE_BACKGROUND,
                mList.get(position) + LocaleHelper.getLanguageAlias(mContext)));
        container.addView(imageView);
        // The page object is the view itself, which is what lets isViewFromObject compare by
        // identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the ImageView it added.
        return view == object;
    }

    public void addAll(ArrayList<String> list) {
        // Appends after the names already held, so a name given twice gives two pages.
        mList.addAll(list);
    }
}
