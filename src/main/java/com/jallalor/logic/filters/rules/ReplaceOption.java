/*
 * Parses a rule of the form pattern/replacement/flags into a compiled regular expression and a
 * replacement string, then applies it to text with replaceAll. The constructor does all parsing up
 * front, so replaceIn only runs the matcher. An empty rule, or one that splits into fewer than two
 * or more than three parts, is rejected with IllegalArgumentException.
 */
package com.jallalor.logic.filters.rules;

import com.jallalor.logic.utils.StringSplitOptions;
import com.jallalor.logic.utils.StringSplitter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class ReplaceOption
{
    private Pattern _pattern;
    private String _replacement;
    ReplaceOption( String rule)
    {
        if (StringUtils.isEmpty(rule)) {throw new IllegalArgumentException(rule);}

        final List<String> ar = StringSplitter.split( rule, '/', '\\', StringSplitOptions.NONE);
        if ((ar.size() < 2) || (ar.size() > 3)){throw new IllegalArgumentException("Cannot parse " + rule);}

        final int flags = parseFlags( (ar.size() == 3) ? ar.get( 2) : "");
        _pattern = Pattern.compile( ar.get( 0), flags);
        try {
            // Java-style escapes in the replacement, such as \t, are turned into their characters
            // here.
            _replacement = StringEscapeUtils.unescapeJava(ar.get(1));
        } catch(Exception e) {
            // use the raw string
            _replacement = ar.get( 1);
        }
    }
    /**
     * Only the letters i, s and m set flags and any other character is skipped, so "ix" yields
     * CASE_INSENSITIVE alone and an absent third part gives 0.
     */
    private static int parseFlags( String flags)
    {
        if (flags == null) {return 0;}
        int flagsValue = 0;
        for ( int i = 0; i < flags.length(); i++)
        {
            switch (flags.charAt( i))
            {
                case 'i':
                    flagsValue |= Pattern.CASE_INSENSITIVE;
                    break;
                case 's':
                    flagsValue |= Pattern.DOTALL;
                    break;
                case 'm':
                    flagsValue |= Pattern.MULTILINE;
                    break;
            }
        }
        return flagsValue;
    }
    public String replaceIn( String s)
    {
        Matcher m = _pattern.matcher( s);
        // The replacement is handed to Matcher.replaceAll, so $1-style group references and
        // backslashes in it are interpreted by the matcher.
        return m.replaceAll( _replacement);
    }
}
