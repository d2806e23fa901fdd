/*
 * A cosmetic rule whose body is script text; only its type sets it apart, which lets ScriptFilter
 * hold script rules alone.
 */
package com.jallalor.logic.filters.rules;

/** "domains#%#script" runs a script in the pages of its domains; "#@%#" is the exception. */
public class ScriptRule extends CosmeticRule {
    ScriptRule(String ruleText, String domains, boolean whiteList, String body) {
        super(ruleText, domains, whiteList, body);
    }
}
