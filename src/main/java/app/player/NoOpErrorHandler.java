package app.player;

/**
 * Stateless: d ignores whatever it receives, so one shared INSTANCE is enough.
 */
public final class NoOpErrorHandler implements i.b.y.b {
    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    @Override
    public final void d(Object e) {
    }
}
