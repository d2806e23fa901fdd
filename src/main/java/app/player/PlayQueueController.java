/*
 * Drives what plays next: it turns queries and items into loads through StreamLoader, gets the
 * loaded info back as its ServiceCallback, and publishes the current stream, queue, channel items
 * and errors into the PlayerStore LiveData. Stream info replaces the current item and, unless
 * autoplay was requested, replaces the queue with related items; playlist info seeds the queue and
 * starts its first entry. A bounded back stack of earlier stream and queue pairs is kept in
 * history, and nextPage with currentQuery feeds paging loads that append to the queue.
 */
package app.player;

import android.app.Application;
import android.util.Log;

import app.animation.StreamLoadCallable;
import app.history.StreamBundle;
import app.player.service.InfoBase;
import app.player.service.InfoItem;
import app.player.service.InfoType;
import app.player.service.Page;
import app.player.service.ServiceBase;
import app.player.service.ServiceCallback;
import app.player.service.ServiceResolver;
import app.player.service.StreamLoader;
import app.player.service.StreamResolveConsumer;
import app.player.service.StreamType;
import app.player.service.channel.ChannelInfo;
import app.player.service.exceptions.ExtractionException;
import app.player.service.playlist.PlaylistInfo;
import app.player.service.stream.StreamInfo;
import app.data.PlayerStore;

import app.player.util.ServiceAvailability;

import core.util.CoreUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Manage play queue and play content
 */
public class PlayQueueController implements ServiceCallback {
    public static PlayQueueController instance;

    public final Stack<StreamBundle> history = new Stack<>();
    public final StreamLoader streamLoader;
    public final Application application;
    public PlayerAction idleAction = new IdlePlayerAction(this);
    public final PlayerStore playerController;
    public String currentQuery;
    public Page nextPage;
    /**
     * When true, handleInfo keeps the existing queue for incoming stream info instead of replacing
     * it with related items.
     */
    public boolean autoPlay;
    /** Disposable for loading additional items */
    public Disposable loadSubscription;

    public PlayQueueController(PlayerStore playerController, StreamLoader streamLoader, Application application) {
        this.playerController = playerController;
        this.streamLoader = streamLoader;
        // Makes this object the loader's callback, so its results arrive in onInfo and onError.
        streamLoader.listener = this;
        this.application = application;
    }

    /**
     * Finds the queue entry after the current stream by URL. It returns the first entry when the
     * current stream is not in the queue, and null when the queue is empty or the current item is
     * last. E.g. with 5 items and the current one at index 3, index 4 equals size-1, so another
     * page is requested and item 4 is returned.
     */
    public final InfoItem getNextStream() {
        List<InfoItem> items = playerController.queue.getValue();
        int currentIndex = -1;

        if (items != null && !items.isEmpty()) {
            StreamInfo current = playerController.currentItem.getValue();

            // Every matching item overwrites currentIndex, and indexOf gives the first position
            // equal to that item.
            for (InfoItem item : items) {
                if (current != null && item.getUrl().equals(current.getUrl())) {
                    currentIndex = items.indexOf(item);
                }
            }

        }

        List<InfoItem> queue = playerController.queue.getValue();

        if (queue == null || queue.isEmpty()) {
            return null;
        }

        if (currentIndex == -1) {
            return queue.get(0);
        }
        final int index = currentIndex + 1;

        // When the current item is last, index equals the size, so get throws and the catch below
        // returns null.
        if (index == queue.size() - 1) {
            loadMoreItems();
        }

        try {
            return queue.get(index);
        } catch (IndexOutOfBoundsException e) {
            // No next elements
            return null;
        }
    }

    /**
     * Loader failures are only published to the errors LiveData; the queue and history are
     * unchanged.
     */
    @Override public void onError(Exception exception) {
        playerController.errors.setValue(exception);
    }

    @Override
    public void onInfo(InfoBase info) {
        handleInfo(info);
    }

    /**
     * Routes loaded info by type. Channel info does not change currentQuery, so paging keeps the
     * previous query.
     */
    public final void handleInfo(InfoBase info) {
        boolean isChannel = info instanceof ChannelInfo;
        if (!isChannel) {
            currentQuery = info.getUrl();
        }

        if (info instanceof StreamInfo) {
            final StreamInfo streamInfo = (StreamInfo) info;
            CoreUtils.saveStreamInfo(streamInfo, playerController, this.application.getApplicationContext());
            StreamInfo current = playerController.currentItem.getValue();
            List<InfoItem> items = playerController.queue.getValue();

            // An incoming stream that matches the top of history is taken as a step back, so that
            // entry is popped rather than the current stream pushed.
            if (!history.isEmpty() && history.peek().info.getUrl().equals(streamInfo.getUrl())) {
                StreamBundle removed = history.pop();
                Log.d("History", "Removed from history: " + removed.info.getName());
            } else {
                // Only a current stream with a non-null queue is saved, so the first stream played
                // leaves history empty.
                if (current != null && items != null) {
                    StreamBundle item = new StreamBundle(current, items);
                    Log.d("History", "Added to history: " + current.getName());

                    // Drops the oldest entry once the stack holds more than 20, so after the push
                    // it holds at most 21.
                    if (history.size() > 20) {
                        history.removeElementAt(0);
                    }

                    history.addElement(item);
                }
            }

            playerController.currentItem.setValue(streamInfo);

            if (!autoPlay) {
                // The new queue has no pages, so loadMoreItems does nothing until a playlist sets
                // a page again.
                nextPage = null;
                final List<InfoItem> relatedItems = streamInfo.getRelatedItems();
                playerController.queue.setValue((List<InfoItem>) relatedItems);
            }
        } else if ((info instanceof PlaylistInfo)) {
            PlaylistInfo playlist = (PlaylistInfo) info;
            final List<InfoItem> relatedItems = playlist.getRelatedItems();
            nextPage = playlist.getNextPage();
            // Copies the related items so the store owns its list, which LoadSuccessHandler later
            // appends to in place.
            List<InfoItem> list = new ArrayList<>(relatedItems);

            // An empty playlist leaves the queue and playback untouched, though nextPage has
            // already been replaced.
            if (!list.isEmpty()) {
                playerController.queue.setValue(list);
                // The first entry plays with autoPlay true, so its stream info keeps this playlist
                // queue instead of swapping in related items.
                playStream(list.get(0), true);
            }
        } else if (isChannel) {
            ChannelInfo channel = (ChannelInfo) info;
            List<InfoItem> list = new ArrayList<>(channel.getRelatedItems());

            if (!list.isEmpty()) {
                // Channel items go to a separate LiveData; the play queue is not changed.
                playerController.channelItems.setValue(list);
            }
        }
    }

    /**
     * Sets autoPlay before the load starts because handleInfo reads it when the info arrives; info
     * types other than playlist and stream load as StreamType.NONE.
     */
    public void playStream(InfoItem infoItem, final boolean autoPlay) {
        Log.d("PlayQueue", "Info loaded:" + infoItem.getName());

        idleAction.execute();
        this.autoPlay = autoPlay;
        InfoType infoType = infoItem.infoType;
        streamLoader.load(infoType == InfoType.PLAYLIST ? StreamType.PLAYLIST : infoType == InfoType.STREAM ? StreamType.STREAM : StreamType.NONE,
                infoItem.getServiceId(), infoItem.getUrl());
    }

    /**
     * Fetches the next page for currentQuery on an IO thread and delivers it on the main thread to
     * LoadSuccessHandler or LoadErrorHandler. Any earlier pending load is disposed first, so only
     * the latest request can update the queue.
     */
    public void loadMoreItems() {
        Log.d("PlayQueueController", "Loading more items");
        if (!Page.isValid(nextPage)) {
            Log.d("PlayQueueController", "nextPage is null");
            return;
        }

        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        Single stateSingle;
        if (!ServiceAvailability.isAvailable(0)) {
            // Goes to LoadErrorHandler like a failed request.
            stateSingle = Single.error(new ExtractionException("Service 0 is not available"));
        } else {
            StreamLoadCallable callable = new StreamLoadCallable(0, currentQuery, nextPage);
            stateSingle = Single.fromCallable(callable);
        }

        loadSubscription = stateSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadSuccessHandler(this),
                        new LoadErrorHandler(this));
    }

    /**
     * Loads the default category's stream for service 0 through a new StreamLoader that reports
     * back to this controller; extraction failures are only printed.
     */
    public void loadStreamInfo(final boolean autoPlay) {
        try {
            ServiceBase service = CoreUtils.getService(0);
            String url = service.createExtractor().defaultCategory;
            String category = service.createExtractor().categories.get(url).linkHandler.getStream(url).url;
            StreamLoader loader = new StreamLoader();
            loader.listener = this;
            loader.loadStream(0, category, autoPlay);
        } catch (ExtractionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the query on a computation thread. The one-element arrays go to both the resolver
     * and StreamResolveConsumer, so the consumer sees whatever the resolver stores there before
     * loading through streamLoader. currentQuery and autoPlay are set first, so they are ready
     * when results reach handleInfo.
     */
    public void loadQuery(final String query, boolean selectOnAppear) {
        currentQuery = query;
        autoPlay = selectOnAppear;
        ServiceBase[] services = new ServiceBase[1];
        StreamType[] types = {StreamType.NONE};
        ServiceResolver resolver = new ServiceResolver(services, query, types);
        Single.fromCallable(resolver).subscribeOn(Schedulers.computation()).subscribe(new StreamResolveConsumer(streamLoader, types, services, query));
        idleAction.execute();
    }

}
