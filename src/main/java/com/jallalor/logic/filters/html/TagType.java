package com.jallalor.logic.filters.html;

/**
 * Represents possible HTML tag types for parser.
 *
 */
public enum TagType
{
    /**
     * Declaration order gives the ordinals EndTag 0, StartTag 1, Void 2.
     */
    EndTag,
    StartTag,
    Void
}
