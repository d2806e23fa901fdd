/*
 * Runs two Rx pipelines for one search service. Strings pushed into queryInputSubject are
 * debounced and mapped to suggestion lists, which reach listListener on the main thread. search
 * and loadMore instead fetch paged results on the io scheduler and hand them to errorListener. The
 * shared query and page fields link the two calls: search stores the query and clears the page,
 * and a consumer later saves the next page. loadMore then reads that saved page, so it should
 * follow a completed search.
 */
package app.player.service;

import app.playback.info.ArrowText;
import app.player.service.exceptions.ExtractionException;
import app.player.util.QueryCallable;
import app.player.util.ServiceAvailability;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class PlayerService {
    public static PlayerService instance;
    /**
     * Always empty, so every request is sent with an empty filter list.
     */
    public final String[] filters = new String[0];
    /**
     * Both listeners are public and replaceable. The consumers read these fields on every event,
     * so a replacement applies to later results.
     */
    public ListListener listListener = new ListListenerAdapter(this);
    public ErrorListener errorListener = new ErrorListenerAdapter(this);
    // search subject
    public final PublishSubject<String> queryInputSubject = PublishSubject.create();
    public final CompositeDisposable disposables = new CompositeDisposable();
    // search subscription
    public Disposable loadDisposable;
    // next page subscription
    public Disposable queryDisposable;
    // query page
    public Page page;
    // query string
    public String query;

    public PlayerService() {
        // dispose if exist
        if (!(this.loadDisposable == null)) {
            this.loadDisposable.dispose();
        }
        // debounce emits a query only after 120 ms without newer input, so typing "a" then "ab"
        // quickly sends only "ab". switchMap drops the result of the previous query when a new one
        // arrives, and SearchQueryMapper materializes errors so they do not end this subscription.
        this.loadDisposable = this.queryInputSubject.debounce(120L, TimeUnit.MILLISECONDS)
                .filter(new ValidQueryFilter(this))
                .switchMap(new SearchQueryMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this));
    }

    /**
     * Searches for query from its first page; ResponseConsumer keeps the next page and hands the
     * items to errorListener.onUpdate.
     */
    public void search(String query) {
        this.query = query;
        // Clears the page so the previous query's next page is not used for this one.
        this.page = null;
        if (!(this.queryDisposable == null)) {
            // Disposing the older request stops its late response from overwriting page or calling
            // onUpdate.
            this.queryDisposable.dispose();
        }
        QueryCallable callable = new QueryCallable(0, query, Arrays.asList(this.filters), "", null);
        // A first-page result goes to ResponseConsumer, which reports errors listed in the result.
        // A thrown failure goes to ErrorConsumer.
        this.queryDisposable = Single.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer(this), new ErrorConsumer(this));
    }

    // load more search result items
    public void loadMore() {
        // Does nothing unless Page.hasNextPage reports another page for the stored page.
        if (Page.hasNextPage(this.page)) {
            // dispose if exist
            if (!(this.queryDisposable == null)) {
                this.queryDisposable.dispose();
            }
            // These are copied from the last search; page is the one saved by the previous
            // response.
            String query = this.query;
            List asList = Arrays.asList(this.filters);
            Page page = this.page;
            Single single;
            if (!ServiceAvailability.isAvailable(0)) {
                // Goes to ErrorConsumer like a failed request.
                single = Single.error(new ExtractionException("Service 0 is not available"));
            } else {
                QueryCallable callable = new QueryCallable(0, query, asList, "", page);
                single = Single.fromCallable(callable);
            }
            // Later pages go to SuccessConsumer, which calls onSuccess instead of onUpdate and
            // does not look at the result's error list.
            this.queryDisposable = single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SuccessConsumer(this), new ErrorConsumer(this));
        }
    }

    /**
     * Receives suggestion lists from the debounced query pipeline.
     */
    public interface ListListener {
        void onList(final List<ArrowText> infoItems);
    }

    /**
     * onUpdate receives a first page, onSuccess receives later pages, and onError receives
     * reported failures.
     */
    public interface ErrorListener {
        void onSuccess(final List<InfoItem> infoItems);

        void onUpdate(final List<InfoItem> infoItems);

        void onError(final Throwable exception);
    }
}
