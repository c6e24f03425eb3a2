/*
 * Holds seven process-wide string slots. Each slot is a final StringBuffer that starts empty; its
 * setter replaces the whole content and its getter returns a String copy. Every getter and setter
 * is static synchronized, so all share the class lock, and a read never sees a slot partly
 * rewritten.
 */
package com.torderix.storage;

/**
 * Temp Value Holder
 *
 */
public class TempValueCache {

    /**
     * The reference is final, but the content is replaced on each set, so the same buffer is
     * reused for the life of the process.
     */
    private static final StringBuffer slot1 = new StringBuffer();

    private static final StringBuffer slot2 = new StringBuffer();

    private static final StringBuffer slot3 = new StringBuffer();

    private static final StringBuffer slot4 = new StringBuffer();

    private static final StringBuffer slot5 = new StringBuffer();

    private static final StringBuffer slot6 = new StringBuffer();

    private static final StringBuffer slot7 = new StringBuffer();

    public synchronized static String getSlot1() {
        // Returns a new String, so later set calls do not change a value already handed out.
        return slot1.toString();
    }

    public synchronized static void setSlot1(String slot1) {
        // Clears, then appends. A null argument is appended as the four characters "null", so the
        // getter then returns "null", not null or an empty string.
        TempValueCache.slot1.delete(0, TempValueCache.slot1.length());
        TempValueCache.slot1.append(slot1);
    }

    public synchronized static String getSlot2() {
        return slot2.toString();
    }

    public synchronized static void setSlot2(String slot2) {
        TempValueCache.slot2.delete(0, TempValueCache.slot2.length());
        TempValueCache.slot2.append(slot2);
    }

    public synchronized static String getSlot3() {
        return slot3.toString();
    }

    public synchronized static void setSlot3(String slot3) {
        TempValueCache.slot3.delete(0, TempValueCache.slot3.length());
        TempValueCache.slot3.append(slot3);
    }

    public synchronized static String getSlot4() {
        return slot4.toString();
    }

    public synchronized static void setSlot4(String slot4) {
        TempValueCache.slot4.delete(0, TempValueCache.slot4.length());
        TempValueCache.slot4.append(slot4);
    }

    public synchronized static String getSlot5() {
        return slot5.toString();
    }

    public synchronized static void setSlot5(String slot5) {
        TempValueCache.slot5.delete(0, TempValueCache.slot5.length());
        TempValueCache.slot5.append(slot5);
    }

    public synchronized static String getSlot6() {
        return slot6.toString();
    }

    public synchronized static void setSlot6(String slot6) {
        TempValueCache.slot6.delete(0, TempValueCache.slot6.length());
        TempValueCache.slot6.append(slot6);
    }

    public synchronized static String getSlot7() {
        return slot7.toString();
    }

    public synchronized static void setSlot7(String slot7) {
        TempValueCache.slot7.delete(0, TempValueCache.slot7.length());
        TempValueCache.slot7.append(slot7);
    }

}
