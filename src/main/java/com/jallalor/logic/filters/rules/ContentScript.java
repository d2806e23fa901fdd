/*
 * Produces the script bytes a page loads for its injected content. The caller fills the fields
 * before calling getData, and a null referrerRule makes getData throw NullPointerException.
 */
package com.jallalor.logic.filters.rules;

import com.jallalor.logic.utils.Charsets;

/**
 * What is injected into a page: a script and the element-hiding selectors and style sheet for its
 * domain, each already escaped for a JavaScript string. getData is the script served for it: it
 * adds the style and runs the script unless the referrer's exception turns them off.
 */
public class ContentScript {
    public String script;
    public String genericSelectors;
    public String domainSelectors;
    public String domainCss;
    public ReferrerRuleInfo referrerRule;

    public byte[] getData() {
        // Example: with genericSelectors "a.ad" and the other fields empty, the empty strings are
        // dropped, so s is "a.ad" and the style text is "a.ad{display:none!important}". The
        // referrer flags go into the script as literals, and a script error is caught inside the
        // page.
        String js = "(function(){var s=[\"" + text(genericSelectors) + "\",\"" + text(domainSelectors) + "\"].filter(Boolean).join(\",\");"
                + "var c=(s?s+\"{display:none!important}\":\"\")+\"" + text(domainCss) + "\";"
                + "if(c&&!" + referrerRule.elemHide + "){var e=document.createElement(\"style\");e.textContent=c;"
                + "(document.head||document.documentElement).appendChild(e);}"
                + "var j=\"" + text(script) + "\";if(j&&!" + referrerRule.jsInject + "){try{new Function(j)();}catch(x){}}})();";
        return js.getBytes(Charsets.DEFAULT);
    }

    /**
     * Builds the whole script again only to measure it.
     */
    public int getSize() {
        return getData().length;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
