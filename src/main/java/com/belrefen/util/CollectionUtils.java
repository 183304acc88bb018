/*
 * A null-tolerant emptiness test for collections, as a static helper.
 */
package com.belrefen.util;

import java.util.Collection;

public class CollectionUtils {

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
