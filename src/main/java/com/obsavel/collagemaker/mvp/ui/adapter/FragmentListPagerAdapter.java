/*
 * Serves a ViewPager with pages taken from a caller-held list of fragments that may change while
 * the pager is alive. getItemPosition reports POSITION_NONE for any fragment that has left the
 * list or is not added, so the pager drops it after notifyDataSetChanged. destroyItem then removes
 * that fragment outright instead of letting the base class detach it. instantiateItem replaces a
 * fragment the base class restores from the manager with the list's own fragment when the two
 * differ.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * Kept by reference, so the caller's edits to this list show up after notifyDataSetChanged.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A fragment still in the list goes through the base class, which detaches it so it can be
        // reattached later.
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, object);
        } else {
            // A fragment no longer in the list is removed, and commitAllowingStateLoss lets this
            // run even after the host has saved its state.
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            if (!fragment.isAdded() ||
                    !fragments.contains(object)) {
                return POSITION_NONE;
            }
        }
        // For an object that is not a Fragment, indexOf gives -1, which is the value of
        // POSITION_UNCHANGED.
        return fragments.indexOf(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment currentFragment = (Fragment) super.instantiateItem(container, position);
        Fragment targetFragment = fragments.get(position);
        // The fragment the base class restores can differ from the one the list now holds at this
        // index. In that case the restored fragment is removed, the list's fragment is added to
        // the container (or attached if the manager already holds it) and returned.
        if (currentFragment == targetFragment) return currentFragment;

        // Removing the restored fragment keeps the container from showing both fragments for one
        // page.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
            .remove(currentFragment);
        if (targetFragment.isAdded()) {
            transaction.attach(targetFragment);
        } else {
            transaction.add(container.getId(), targetFragment);
        }
        transaction.commitAllowingStateLoss();
        return targetFragment;
    }
}
