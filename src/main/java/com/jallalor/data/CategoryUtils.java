/*
 * Maps category indexes to stored codes and to localized names. Both arrays share one index, so
 * code 0, in the last slot, pairs with the last name.
 */
package com.jallalor.data;

import android.content.Context;

import com.jallalor.design.activities.R;

/** The app categories: their stored codes and names, in segment order (index 7 is "Other"). */
public class CategoryUtils {

    public static final byte[] categoryCodes = {1, 2, 3, 4, 5, 6, 7, 0};

    public static String[] getCategoryNames(Context context) {
        return context.getResources().getStringArray(R.array.category_names);
    }

    public static String getCategoryName(Context context, int index) {
        // index must lie within the name array; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        return getCategoryNames(context)[index];
    }
}
