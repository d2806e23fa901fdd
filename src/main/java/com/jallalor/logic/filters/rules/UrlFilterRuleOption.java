/*
 * Defines bit-flag options for URL filter rules, each a distinct power of two, plus two masks
 * built by OR-ing some of them. fromString parses a decimal number and passes it to fromValue,
 * which maps an exact value back to a constant.
 */
package com.jallalor.logic.filters.rules;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

enum UrlFilterRuleOption
{
    Elemhide( 1),
    ThirdParty( 2),
    Content( 4),
    JsInject( 8),
    UrlBlock( 16),

    BlockPopups(32),
    EmptyResponse( 64),
    MatchCase( 128),
    Mp4( 256),

    GenericHide(512),
    GenericBlock(1024),

    Stealth(2048),

    ExtensionInject(8192),

    // Combined masks of the options above
    WhiteListOptions(GenericHide.getValue()  | GenericBlock.getValue() | Stealth.getValue() | JsInject.getValue() | Content.getValue() | Elemhide.getValue()),

    /**
     * 64|256 = 320, which fromValue maps back to this constant.
     */
    BlackListOptions(EmptyResponse.getValue() | Mp4.getValue());

    private final int _value;
    private static final Logger LOG = LoggerFactory.getLogger( UrlFilterRuleOption.class);

    UrlFilterRuleOption( int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Text that is not a decimal integer falls back to ThirdParty (2). A number that parses but
     * matches no constant still makes fromValue throw.
     */
    public static UrlFilterRuleOption fromString( String action)
    {
        int value = 0;
        try {
            value = Integer.parseInt(action);
        } catch(NumberFormatException e) {
            value = ThirdParty.getValue();
        }

        return fromValue(value);
    }

    /**
     * Only exact values match, so a combination such as 3 (Elemhide|ThirdParty) is not split into
     * flags and throws NumberFormatException. The only combined values accepted are 320 and 3597,
     * which return the two mask constants.
     */
    public static UrlFilterRuleOption fromValue( int actionValue)
    {
        switch (actionValue)
        {
            case 1:
                return Elemhide;
            case 2:
                return ThirdParty;
            case 4:
                return Content;
            case 8:
                return JsInject;
            case 16:
                return UrlBlock;
            case 32:
                return BlockPopups;
            case 64:
                return EmptyResponse;
            case 128:
                return MatchCase;
            case 256:
                return Mp4;
            case 320:
                return BlackListOptions;
            case 512:
                return GenericHide;
            case 1024:
                return GenericBlock;
            case 2048:
                return Stealth;
            case 8192:
                return ExtensionInject;
            case 3597:
                return WhiteListOptions;
            default:
                throw new NumberFormatException("Unknown value " + actionValue);
        }
    }
}
