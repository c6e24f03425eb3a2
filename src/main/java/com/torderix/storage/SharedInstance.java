/*
 * Lazy-holder singleton: the nested class creates the single instance on the first getInstance
 * call, and getValue always returns null.
 */
package com.torderix.storage;

public class SharedInstance {

    private SharedInstance() {
    }

    private static class InstanceHolder {
        private static final SharedInstance instance = new SharedInstance();
    }

    public static final SharedInstance getInstance() {
        return InstanceHolder.instance;
    }

    public String getValue() {
        return null;
    }

}
