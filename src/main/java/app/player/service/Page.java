/*
 * A page counts as valid only when its url is non-null and non-empty. hasNextPage runs the same
 * test, so a Page with an empty url ends the list.
 */
package app.player.service;

/** Where the next page of a list is fetched from. */
public class Page {
    public final String url;

    public Page(String url) {
        this.url = url;
    }

    public static boolean isValid(Page page) {
        return page != null && page.url != null && !page.url.isEmpty();
    }

    public static boolean hasNextPage(Page page) {
        return isValid(page);
    }
}
