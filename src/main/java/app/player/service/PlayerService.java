package app.player.service;

import app.playback.info.ArrowText;
import app.player.util.QueryCallable;
import app.player.util.ServiceAvailability;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * The constructor wires the search pipeline once; loadMore requests further results for the stored
 * query and page.
 */
public class PlayerService {
    public static PlayerService instance;
    /**
     * Always empty, so loadMore passes an empty filter list.
     */
    public final String[] filters = new String[0];
    /**
     * The consumers read these listener fields when each result arrives, so replacing a listener
     * affects only later results.
     */
    public ListListener listListener = new ListListenerAdapter(this);
    public ErrorListener errorListener = new ErrorListenerAdapter(this);
    // search subject
    public final i.b.c0.d_2<String> queryInputSubject = new i.b.c0.d_2<>();
    public final i.b.w.a disposables = new i.b.w.a();
    // search subscription
    public i.b.w.b loadDisposable;
    // next page subscription
    public i.b.w.b queryDisposable;
    // query page
    public Page page;
    // query string
    public String query;

    /**
     * Results reach ResultConsumer, which chooses listListener or errorListener for each
     * notification.
     */
    public PlayerService() {
        // dispose if exist
        if (!(this.loadDisposable == null)) {
            this.loadDisposable.g();
        }
        i.b.j_2<String> debounced = this.queryInputSubject.d(120L, TimeUnit.MILLISECONDS);
        ValidQueryFilter queryFilter = new ValidQueryFilter(this);
        i.b.z.e.d.g_2 filtered = new i.b.z.e.d.g_2<>(debounced, queryFilter);
        SearchQueryMapper queryMapper = new SearchQueryMapper(this);
        int bufferSize = i.b.d_2.f;
        i.b.z.b.g_2.a(bufferSize, "bufferSize");
        i.b.j_2 switched;
        // a scalar source is mapped directly instead of being switched over
        if ((Object) filtered instanceof i.b.z.c.d_2) {
            Object value = ((i.b.z.c.d_2) (Object) filtered).call();
            switched = value == null ? i.b.z.e.d.e_2.f : new i.b.z.e.d.v<>(value, queryMapper);
        } else {
            switched = new i.b.z.e.d.a0<>(filtered, queryMapper, bufferSize, false);
        }
        i.b.q scheduler = i.b.b0.i_2.c_2;
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Kept in loadDisposable; loadMore uses a separate subscription and never touches this
        // one.
        this.loadDisposable = new i.b.z.e.d.x<>(switched, scheduler).g(i.b.v.a.b.a()).h(new ResultConsumer(this), i.b.z.b.f_2.e, i.b.z.b.f_2.c, i.b.z.b.f_2.d);
    }

    // load more search result items
    public void loadMore() {
        // Nothing happens unless Page.hasNextPage accepts the stored page.
        if (Page.hasNextPage(this.page)) {
            // dispose if exist
            if (!(this.queryDisposable == null)) {
                // Only one page request is tracked, so the previous subscription is dropped before
                // its field is overwritten.
                this.queryDisposable.g();
            }
            String query = this.query;
            List asList = Arrays.asList(this.filters);
            Page page = this.page;
            i.b.r single;
            if (!ServiceAvailability.isAvailable(0)) {
                single = null;
            } else {
                // Queries service 0 with the stored query, the empty filter list and the stored
                // page.
                QueryCallable callable = new QueryCallable(0, query, asList, "", page);
                single = new i.b.z.e.e.e_2<>(callable);
            }
            // SuccessConsumer stores the next page and reports the items; failures go to
            // ErrorConsumer.
            this.queryDisposable = single.e(i.b.b0.i_2.c_2).a(i.b.v.a.b.a()).b(new SuccessConsumer(this), new ErrorConsumer(this));
        }
    }

    /**
     * Receives search results already mapped to ArrowText items.
     */
    public interface ListListener {
        void onList(final List<ArrowText> infoItems);
    }

    /**
     * onSuccess is fed by loadMore, onUpdate by ResponseConsumer, and onError by every error path.
     */
    public interface ErrorListener {
        void onSuccess(final List<InfoItem> infoItems);

        void onUpdate(final List<InfoItem> infoItems);

        void onError(final Throwable exception);
    }
}
