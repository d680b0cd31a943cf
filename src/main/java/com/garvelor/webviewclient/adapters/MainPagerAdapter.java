/*
 * Supplies the view pager's three pages from one fixed array of fragments. The superclass calls
 * getItem only when the FragmentManager has no fragment for a position yet. instantiateItem then
 * writes whichever fragment was actually attached back into the array, so later getItem calls
 * return the live page even after the activity is recreated. getCount is the array length, so
 * valid positions are 0 to 2.
 */
package com.garvelor.webviewclient.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garvelor.webviewclient.fragments.LoginFragment;
import com.garvelor.webviewclient.fragments.ResultsFragment;
import com.garvelor.webviewclient.fragments.SurveyFragment;

/**
 * The three tab pages, in the order of MainActivity's TAB_ constants. getItem returns the fragment
 * that the pager shows at that position, so MainActivity can act on its WebView.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The pager position is used directly as the index, so a position outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final Fragment[] fragments = {new SurveyFragment(), new ResultsFragment(), new LoginFragment()};

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // After the activity is recreated, the pager shows the fragments that the FragmentManager
        // restored, not the ones made above: keep those.
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public int getCount() {
        // Fixed at 3, matching the array built above.
        return fragments.length;
    }
}
