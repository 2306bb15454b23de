/*
 * Pager adapter that turns each ExplainItemData in its list into one page fragment, in list order.
 * Callers fill the list with add or addAll. getItem builds an ExplainFragment or a
 * PhotoListFragment, with string arguments copied from the item at that position.
 */
package jp.or.dorviren.mobileware.android.fujiidera.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import jp.or.dorviren.mobileware.android.fujiidera.Constant;
import jp.or.dorviren.mobileware.android.fujiidera.entity.ExplainItemData;
import jp.or.dorviren.mobileware.android.fujiidera.explain.ExplainFragment;
import jp.or.dorviren.mobileware.android.fujiidera.explain.PhotoListFragment;

public class ExplanationPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<ExplainItemData> mList = new ArrayList<ExplainItemData>();

    public ExplanationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * position must be below getCount. FragmentPagerAdapter calls this only when it has no stored
     * fragment for the page, so a later change to an item does not reach a page that is already
     * built.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        ExplainItemData item = mList.get(position);

        Bundle bundle = new Bundle();
        // FRAGMENT_TYPE_EXPLAIN passes one image under "ImageName". Any other type passes a
        // background and three numbered images.
        if (item.getType() == Constant.FRAGMENT_TYPE_EXPLAIN) {
            bundle.putString("ImageName", item.getImageName1());

            frag = new ExplainFragment();
            frag.setArguments(bundle);

        } else {
            bundle.putString("backImageName", item.getBackImageName());
            bundle.putString("ImageName1", item.getImageName1());
            bundle.putString("ImageName2", item.getImageName2());
            bundle.putString("ImageName3", item.getImageName3());

            frag = new PhotoListFragment();
            frag.setArguments(bundle);
        }

        return frag;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Items added after the adapter is attached appear only after notifyDataSetChanged, as
     * ViewPager requires.
     */
    public void add(ExplainItemData item) {
        mList.add(item);
    }

    public void addAll(ArrayList<ExplainItemData> list) {
        mList.addAll(list);
    }
}
