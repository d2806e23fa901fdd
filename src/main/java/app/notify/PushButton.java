/*
 * Mutable holder for one notification button: title, target uri, action code and an id that may be
 * null.
 */
package app.notify;

public class PushButton {
    public String title;
    public String uri;
    public int action;
    public Long id;
}
