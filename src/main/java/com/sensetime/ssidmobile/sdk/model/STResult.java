package com.sensetime.ssidmobile.sdk.model;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 检测输出结果的基类
 */
public abstract class STResult<T> {

    // 保存底层C++对象的指针，初始化为 -1
    public long context = -1L;

    public final T[] data;

    public STResult(T[] data) {
        this.data = data;
    }

    /**
     * STResult 释放
     * <p>
     * STResult的内存由SDK管理，生命周期为下次调用相应的detect函数期间
     * android系统不能主动回收对象所占的内存，因此需要在使用完该对象后调用此函数释放内存。
     * 如必须订变量保存，请深拷贝对象
     */
    public native void recycle();

    /**
     * STResult 是否已经被回收
     *
     * @return true.已经被回收  false.未回收
     */
    public boolean isRecycled() {
        // Returns true when context is -1 or 0. A freshly built result, which keeps
        // -1, reports true.
        return context == -1 || context == 0;
    }

    /**
     * 通过比较器获取排序后的结果序号
     *
     * @param comparator 比较器
     * @return 排序后的结果序号
     */
    public Integer[] getSortedIndexesByComparator(final Comparator<T> comparator) {

        // Returns null, not an empty array, when data is null or empty, so callers must check for
        // null.
        if (getResultCount() == 0) {
            return null;
        }

        if (getResultCount() == 1) {
            return new Integer[]{0};
        }

        Integer[] sortedIndex = new Integer[getResultCount()];

        for (int i = 0; i < getResultCount(); i++) {
            sortedIndex[i] = i;
        }

        // Sorts positions rather than data, so data keeps its order and the returned indexes point
        // into it in ascending comparator order.
        Arrays.sort(sortedIndex, new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                return comparator.compare(data[x], data[y]);
            }
        });

        return sortedIndex;
    }

    /**
     * 通过比较器获取排序后值最大的结果序号
     *
     * @param comparator 比较器
     * @return 排序后的结果序号
     */
    public int getMaxIndexByComparator(final Comparator<T> comparator) {

        if (isEmpty()) {
            return -1;
        }

        if (getResultCount() == 1) {
            return 0;
        }

        int maxValueIndex = 0;

        // Uses a strict greater-than test, so on ties the earliest index wins. For values 3, 5, 5
        // the result is 1.
        for (int i = 1; i < getResultCount(); i++) {
            if (comparator.compare(data[i], data[maxValueIndex]) > 0) {
                maxValueIndex = i;
            }
        }

        return maxValueIndex;
    }

    /**
     * 获取结果数量
     *
     * @return 结果数量
     */
    public int getResultCount() {
        return data == null ? 0 : data.length;
    }

    /**
     * 检测结果是否为空
     *
     * @return 结果个数为0
     */
    public boolean isEmpty() {
        return getResultCount() == 0;
    }
}
