/*
 * Empty abstract base with only a no-argument constructor.
 */
package app.player.request;

public abstract class RequestBase {
    public RequestBase() {
    }
}
