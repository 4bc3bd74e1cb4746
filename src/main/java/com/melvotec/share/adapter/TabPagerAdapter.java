/*
 * Supplies the two pager tabs: position 0 builds AppListFragment and 1 builds OtherAppFragment,
 * each given its own position, with titles read from the array passed in, which needs at least two
 * entries.
 */
package com.melvotec.share.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvotec.share.fragment.AppListFragment;
import com.melvotec.share.fragment.OtherAppFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch(position){
            case 0:
                return AppListFragment.newInstance(position);
            case 1:
                return OtherAppFragment.newInstance(position);
        }
        // Reached only for positions beyond the two that getCount reports.
        return null;
    }

    @Override
    public  int getCount() {
        return 2;
    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public  CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
