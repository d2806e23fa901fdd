package app.player.service.stream;

import app.media.player.network.date.UploadDate;
import app.model.StreamType;
import app.player.service.InfoItem;
import app.player.service.InfoType;

import java.util.ArrayList;
import java.util.List;

/** A video: its details and the items related to it. */
public class StreamInfo extends InfoItem {
    public StreamType streamType = StreamType.VIDEO_STREAM;
    public long duration;
    public String uploaderName;
    public String thumbnailUrl;
    public String textualUploadDate;
    public UploadDate uploadDate;
    public long viewCount = -1;
    public List<InfoItem> relatedItems = new ArrayList<>();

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
}
