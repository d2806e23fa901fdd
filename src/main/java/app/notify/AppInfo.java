package app.notify;

public class AppInfo {
    public String title;
    public String subtitle;
    public int flags;
    public Long id;
}
