/*
 * Feeds a ViewPager with fragments from a list that this adapter holds by reference and that
 * setDataList can replace. The page count and page lookups read that list directly. Each page id
 * comes from its fragment's hash code instead of its position.
 */
package com.jaltelio.seat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> dataList;

    /**
     * Only the reference is swapped; nothing here tells the pager that the data changed.
     */
    public void setDataList(ArrayList<Fragment> dataList) {
        this.dataList = dataList;
    }

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.dataList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return position < dataList.size() || position >= 0 ? dataList.get(position) : null;
    }

    // One id per fragment, so a fragment put in by updateFragment gets its own tag
    @Override
    public long getItemId(int position) {
        return dataList.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }
}
