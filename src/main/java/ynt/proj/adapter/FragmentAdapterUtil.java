/*
 * Feeds a FragmentPagerAdapter from a caller-supplied fragment list, page i being element i; the
 * list is held by reference, so its size and order define the pages.
 */
package ynt.proj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * FragementViewPager的工具类适配器
 */
public class FragmentAdapterUtil extends FragmentPagerAdapter {

    private List<Fragment> framLists;

    public FragmentAdapterUtil(FragmentManager fm,  List<Fragment> lists) {
        super(fm);
        this.framLists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        return framLists.get(position);
    }

    @Override
    public int getCount() {
        return framLists.size();
    }
}
