/*
 * A singleton that translates between category codes and their position in
 * CategoryUtils.categoryCodes; that position also serves as the segment index, the label lookup
 * and the app's rank.
 */
package com.jallalor.logic.categories;

import android.content.Context;

import com.jallalor.data.CategoryUtils;
import com.jallalor.model.ItemAppCat;

/** Maps category codes to segment indexes and labels. Also named com.jallalor.logic.category. */
public class CategoryManager {

    private static final CategoryManager instance = new CategoryManager();

    public static CategoryManager getInstance() {
        return instance;
    }

    /** The index of the code in CategoryUtils.categoryCodes, or -1. */
    private static int indexOf(byte category) {
        // A linear scan in which the first equal code wins, so a code that appears twice always
        // maps to its earlier index.
        for (int i = 0; i < CategoryUtils.categoryCodes.length; i++) {
            if (CategoryUtils.categoryCodes[i] == category)
                return i;
        }
        return -1;
    }

    /** The category code of a segment. */
    public byte getCategory(byte index) {
        // The index must lie within the array; a negative byte, or one at or past its length,
        // throws.
        return CategoryUtils.categoryCodes[index];
    }

    public static String getLabel(byte category, Context context) {
        // An unknown code reaches getCategoryName as index -1.
        return CategoryUtils.getCategoryName(context, indexOf(category));
    }

    /** Sets the app's rank to the code's index and returns it; -1 (rank unchanged) for an unknown code. */
    public int setCategory(ItemAppCat app, byte category) {
        int index = indexOf(category);
        if (index >= 0)
            app.rank = index;
        return index;
    }
}
