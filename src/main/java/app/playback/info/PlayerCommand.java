/*
 * Turns a StreamInfo into display strings once, at construction. Every count below zero becomes
 * null instead of a number.
 */
package app.playback.info;

import android.content.Context;

import app.player.service.Notice;
import app.player.service.stream.StreamInfo;

import core.util.CoreUtils;

/** The details of the current stream, as the details screen shows them (PlayerStore.lastCommand). */
public class PlayerCommand {
    public final String title;
    public final String uploaderName;
    public final String viewCount;
    public final String thumbsUpCount;
    public final String thumbsDownCount;
    public final String uploadDate;
    public final Notice notice;
    public final String uploaderAvatarUrl;

    public PlayerCommand(Context context, StreamInfo info) {
        title = info.getName();
        uploaderName = info.getUploaderName();
        // A count of -1 means unknown (readItem defaults viewCount to -1), and gives null here.
        viewCount = info.getViewCount() >= 0 ? CoreUtils.formatViewCount(context, info.getViewCount()) : null;
        thumbsUpCount = info.likeCount >= 0 ? String.valueOf(info.likeCount) : null;
        thumbsDownCount = info.dislikeCount >= 0 ? String.valueOf(info.dislikeCount) : null;
        // A parsed UploadDate is formatted through CoreUtils. Without one, the raw textual date is
        // used, and that text may itself be null.
        uploadDate = info.getUploadDate() != null ? CoreUtils.formatDate(info.getUploadDate().getCalendar().getTime()) : info.getTextualUploadDate();
        notice = info.description;
        uploaderAvatarUrl = info.uploaderAvatarUrl;
    }
}
