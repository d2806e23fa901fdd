/*
 * Package-private states for stepping through a tag and its attributes, quoted values included.
 */
package com.jallalor.logic.filters.html;

enum ParseState
{
    Tag,
    BetweenAttributes,
    AttributeName,
    AttributeBeforeEquals,
    AttributeAfterEquals,
    AttributeValue,
    QuotedAttributeValue
}
