/*
 * Stand-in for com.github.ikidou:FragmentBackHandler (not served): the interface a fragment
 * implements to take part in the back key of its activity. Written from its callers
 * (activities/shopinfo/ServiceNetWorkFragment.java).
 */
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {
    /** @return true when this fragment dealt with the back key. */
    boolean onBackPressed();
}
