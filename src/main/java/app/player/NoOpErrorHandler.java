package app.player;

/**
 * Stateless: accept ignores whatever it receives, so one shared INSTANCE is enough.
 */
public final class NoOpErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    @Override
    public final void accept(Throwable e) {
    }
}
