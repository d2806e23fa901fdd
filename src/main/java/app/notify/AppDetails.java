package app.notify;

import android.graphics.Bitmap;

import java.util.List;

public class AppDetails {
    public String name;
    public String packageName;
    public Bitmap icon;
    public long size;
    public List<AppInfo> entries;
}
