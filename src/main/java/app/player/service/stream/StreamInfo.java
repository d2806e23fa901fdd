/*
 * Holds one video's details and fills them from a fetched StreamExtractor in three steps.
 * fromExtractor makes the item from videoDetails, fillStreams adds the playable forms and
 * captions, and fillDetails adds the description, counts, avatar and related items. The fill
 * methods append to the lists, so calling one twice doubles its entries. Rows read from storage
 * set the fields directly instead.
 */
package app.player.service.stream;

import app.media.player.network.date.UploadDate;
import app.model.StreamType;
import app.player.service.InfoItem;
import app.player.service.InfoType;

import org.json.JSONArray;
import org.json.JSONObject;

import app.player.service.Notice;
import app.player.service.exceptions.ExtractionException;
import app.player.service.platforms.youtube.YoutubeExtractor;
import app.player.service.sites.main.StreamExtractor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A video: its details and the items related to it. */
public class StreamInfo extends InfoItem {
    public StreamType streamType = StreamType.VIDEO_STREAM;
    public long duration;
    public String uploaderName;
    public String thumbnailUrl;
    public String textualUploadDate;
    public UploadDate uploadDate;
    /**
     * -1 marks an unknown count, as it does for likeCount and dislikeCount.
     */
    public long viewCount = -1;
    public List<InfoItem> relatedItems = new ArrayList<>();
    public List<VideoStream> videoStreams = new ArrayList<>();
    /** Caption language to the address of its WebVTT file. */
    public Map<String, String> subtitles = new LinkedHashMap<>();
    /**
     * Starts as Notice.EMPTY until fillDetails sets it.
     */
    public Notice description = Notice.EMPTY;
    public long likeCount = -1;
    public long dislikeCount = -1;
    public String uploaderAvatarUrl;

    public StreamInfo(int serviceId, String url, String name) {
        super(InfoType.STREAM, serviceId, url, name);
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public long getDuration() {
        return duration;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTextualUploadDate() {
        return textualUploadDate;
    }

    public UploadDate getUploadDate() {
        return uploadDate;
    }

    public long getViewCount() {
        return viewCount;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    /** The stream's basic info (name, uploader, counts, date) from its page. */
    public static StreamInfo fromExtractor(StreamExtractor extractor) throws ExtractionException {
        // Needs fetchPage to have run first; readItem gets the site prefix of the stream's own url
        // along with the details.
        return YoutubeExtractor.readItem(extractor.details(), extractor.service.serviceId, site(extractor.link.url));
    }

    /** The stream's playable forms and captions. */
    public static void fillStreams(StreamInfo info, StreamExtractor extractor) throws ExtractionException {
        JSONObject data = extractor.responseJson.optJSONObject("streamingData");
        // A page without streamingData, or with an empty formats array, has nothing to play and
        // fails below.
        JSONArray formats = data == null ? null : data.optJSONArray("formats");
        if (formats == null || formats.length() == 0) {
            throw new ExtractionException("No streams for " + info.getUrl());
        }
        for (int i = 0; i < formats.length(); i++) {
            JSONObject format = formats.optJSONObject(i);
            // Missing keys give empty strings from optString. Formats keep their array order, so
            // index 0 is the first format listed; QueueSubscription plays that one when no
            // preferred resolution matches.
            info.videoStreams.add(new VideoStream(format.optString("url"), format.optString("quality"), format.optString("mimeType")));
        }
        JSONArray captions = extractor.responseJson.optJSONArray("captions");
        for (int i = 0; captions != null && i < captions.length(); i++) {
            // Keyed by language in page order; a second caption of the same language replaces the
            // first one's url but keeps its place.
            info.subtitles.put(captions.optJSONObject(i).optString("language"), captions.optJSONObject(i).optString("url"));
        }
    }

    /** The stream's description (HTML), likes, uploader's avatar and related streams. */
    public static void fillDetails(StreamInfo info, StreamExtractor extractor) throws ExtractionException {
        JSONObject details = extractor.details();
        info.description = new Notice(details.optString("description"), 1);
        // Missing like or dislike counts stay -1, matching the field defaults; a missing avatar
        // gives null.
        info.likeCount = details.optLong("likes", -1);
        info.dislikeCount = details.optLong("dislikes", -1);
        info.uploaderAvatarUrl = details.optString("authorAvatar", null);
        JSONArray related = extractor.responseJson.optJSONArray("related");
        // Related items use the same site prefix as the stream itself.
        String site = site(info.getUrl());
        for (int i = 0; related != null && i < related.length(); i++) {
            info.relatedItems.add(YoutubeExtractor.readItem(related.optJSONObject(i), info.getServiceId(), site));
        }
    }

    /** The scheme, host and port of a url. */
    private static String site(String url) {
        return url.substring(0, url.indexOf('/', url.indexOf("//") + 2));
    }
}
