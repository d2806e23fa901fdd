/*
 * Mutable holder for one push notification: its texts, icon bitmap, push id and buttons.
 */
package app.notify;

import android.graphics.Bitmap;

import java.util.List;

public class PushMessage {
    public String title;
    public String text;
    public Bitmap icon;
    public long pushId;
    public List<PushButton> buttons;
}
