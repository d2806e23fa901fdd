/*
 * Three response kinds, each of whose toString returns exactly its constant name, so printed
 * values match name() and can be passed back to valueOf.
 */
package com.jallalor.logic.filters.safebrowsing.beans.types;

public enum ResponseTypeEnum {
    RESPONSE_TYPE_UNSPECIFIED {
        @Override
        public String toString() {
            return "RESPONSE_TYPE_UNSPECIFIED";
        }
    },
    PARTIAL_UPDATE {
        @Override
        public String toString() {
            return "PARTIAL_UPDATE";
        }
    },
    FULL_UPDATE {
        @Override
        public String toString() {
            return "FULL_UPDATE";
        }
    },
}
