/*
 * Immutable page holder. The site extractor fills items in list order, sets nextPage to null on
 * the last page, and always passes an empty error list.
 */
package app.player.service;

import java.util.List;

/** One page of a list: its items, the next page and the errors met while reading it. */
public class ListResult {
    public final List<InfoItem> items;
    public final Page nextPage;
    public final List<Throwable> errors;

    public ListResult(List<InfoItem> items, Page nextPage, List<Throwable> errors) {
        this.items = items;
        this.nextPage = nextPage;
        this.errors = errors;
    }

    public List<InfoItem> getItems() {
        return items;
    }

    public Page getNextPage() {
        return nextPage;
    }

    public List<Throwable> getErrors() {
        return errors;
    }
}
