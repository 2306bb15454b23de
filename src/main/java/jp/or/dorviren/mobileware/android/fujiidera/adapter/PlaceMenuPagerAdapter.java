/*
 * Pager adapter in which each page is a SelectViewFragment showing up to four places from one
 * SparseArrayCompat entry. getItem copies keys 0 to 3 into "place1" to "place4" and adds the
 * 1-based page index and the menu type. Those arguments drive the fragment's images and button
 * targets.
 */
package jp.or.dorviren.mobileware.android.fujiidera.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import java.util.ArrayList;

import jp.or.dorviren.mobileware.android.fujiidera.SelectViewFragment;
import jp.or.dorviren.mobileware.android.fujiidera.entity.Place;

public class PlaceMenuPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<SparseArrayCompat<Place>> mList = new ArrayList<SparseArrayCompat<Place>>();
    private int type = 0;

    public PlaceMenuPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        SparseArrayCompat<Place> item = mList.get(position);

        Bundle bundle = new Bundle();
        // 1-based, so page 0 gets index 1 and shows the "_1_bg" background.
        bundle.putInt("index", position + 1);
        // Keys above 3 are ignored, and a missing key stores null, which hides that button.
        bundle.putSerializable("place1",item.get(0, null));
        bundle.putSerializable("place2",item.get(1, null));
        bundle.putSerializable("place3",item.get(2, null));
        bundle.putSerializable("place4",item.get(3, null));
        bundle.putInt("type", this.type);

        SelectViewFragment frag = new SelectViewFragment();
        frag.setArguments(bundle);

        return frag;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    public void add(SparseArrayCompat<Place> item){
        mList.add(item);
    }
    public void addAll(ArrayList<SparseArrayCompat<Place>> list){
        mList.addAll(list);
    }

    /**
     * getItem reads this when each page is created, so set it before the pager builds its pages.
     */
    public void setType(int type) {
        this.type = type;
    }
}
