/*
 * Two region constants whose toString returns the same text as the constant name.
 */
package com.jallalor.logic.filters.safebrowsing.beans.types;

public enum  RegionTypeEnum {
    US {
        @Override
        public String toString() {
            return "US";
        }
    },
    UA {
        @Override
        public String toString() {
            return "UA";
        }
    },
}
