/*
 * Each load replaces the previous one: the earlier subscription is disposed, so a late result for
 * an old url never reaches listener. The extractor call runs on the io scheduler, and both
 * outcomes are delivered on the main thread, which errorData.setValue requires.
 */
package app.player.service;

import androidx.lifecycle.MutableLiveData;

import core.util.CoreUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the info behind a url through its service's extractor, off the main thread, and reports it
 * to listener; a failure is also kept in errorData.
 */
public class StreamLoader {
    public ServiceCallback listener;
    public final MutableLiveData<Exception> errorData = new MutableLiveData<>();
    public Disposable loading;

    public void load(final StreamType type, final int serviceId, final String url) {
        if (loading != null) {
            loading.dispose();
        }
        loading = Single.fromCallable(() -> CoreUtils.getService(serviceId).createExtractor().getInfo(type, url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> listener.onInfo(info), error -> {
                    // Throwables that are not Exceptions, such as Errors, are wrapped so that
                    // listener and errorData always receive an Exception.
                    Exception exception = error instanceof Exception ? (Exception) error : new Exception(error);
                    errorData.setValue(exception);
                    listener.onError(exception);
                });
    }

    /** Loads a list (such as a category's playlist) of the service. */
    public void loadStream(int serviceId, String url, boolean autoPlay) {
        // Goes through load as StreamType.PLAYLIST, so it also cancels any load still in flight.
        load(StreamType.PLAYLIST, serviceId, url);
    }
}
