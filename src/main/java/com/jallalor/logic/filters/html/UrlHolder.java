/*
 * Mutable, unsynchronized holder of one URL string; setUrl changes it for everything that holds
 * this object.
 */
package com.jallalor.logic.filters.html;

/** A page's base URL from a base tag, held until the filter takes it over. */
public class UrlHolder {
    private String url;

    public UrlHolder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
