package com.weldenex.fred.client.util;

import java.util.List;

/**
 * Utility class for common list sorting methods. Well, at least those which
 * aren't available in the java framework (like the quicksort for example).
 * 
 */
public class CollectionUtil {

    public static <T extends Comparable<? super T>>
    void quicksort(List<T> list) {
        // Sorts in place. An empty or one-element list gives right <= left and returns unchanged.
        _quickSort(list, 0, list.size() - 1);
    }

    private static <T extends Comparable<? super T>>
    void _quickSort(List<T> list, int left, int right) {
        if (left < right) {
            // The pivot index lies in left..right-1; for example, left 2 and right 6 give an index
            // from 2 to 5.
            int i = left, j = right;

            // Get a random element within the range of the current partition of the list
            T pivot = list.get(left + (int) (Math.random() * (right - left)));

            // Shift elements left/right of the pivot point
            while (i < j) {
                while (pivot.compareTo(list.get(i)) > 0) {
                    ++i;
                }

                while (pivot.compareTo(list.get(j)) < 0) {
                    --j;
                }

                if (i <= j) {
                    // Swap the elements and keep sifting through the list
                    T tmp  = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, tmp);

                    ++i;
                    --j;
                }
            }
            // After partitioning, j < i. Elements in left..j are not greater than the pivot, and
            // elements in i..right are not smaller.
            _quickSort(list, left, j);
            _quickSort(list, i, right);
        }
    }
}
