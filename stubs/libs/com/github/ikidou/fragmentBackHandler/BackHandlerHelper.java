/*
 * Stand-in for com.github.ikidou:FragmentBackHandler (not served): hands the back key of an
 * activity to its visible fragments that implement FragmentBackHandler, then to the fragment back
 * stack. Written from its callers (activities/shopinfo/ShopInfoActivity.java).
 */
package com.github.ikidou.fragmentBackHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public final class BackHandlerHelper {

    private BackHandlerHelper() {
    }

    /**
     * @return true when a visible FragmentBackHandler fragment of the activity dealt with the back
     * key, or a fragment back stack entry was popped.
     */
    public static boolean handleBackPress(FragmentActivity fragmentActivity) {
        return handleBackPress(fragmentActivity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // The topmost fragment, added last, is asked first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible() && fragment instanceof FragmentBackHandler
                    && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
