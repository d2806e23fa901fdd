/*
 * Joins the bodies of the script rules that apply to a domain into one script text.
 */
package com.jallalor.logic.filters.rules;

import android.util.Pair;

/** Scripts ("#%#") to run in the pages of a domain. */
public class ScriptFilter extends RuleFilter<ScriptRule> {
    public String getScript(String domain) {
        StringBuilder script = new StringBuilder();
        for (Pair<Integer, ScriptRule> entry : CosmeticRule.applying(rules(), domain, true)) {
            // Each body ends with a newline so two bodies never run together; when no rule
            // applies, the result is the empty string.
            script.append(entry.second.body).append('\n');
        }
        return script.toString();
    }
}
