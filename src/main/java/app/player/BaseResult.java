/*
 * Holds a result code plus item and error lists that callers fill directly through the public
 * fields.
 */
package app.player;

import app.player.service.ErrorItem;
import app.player.service.InfoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseResult<I extends InfoItem, E extends ErrorItem> {
    public final int code;
    public final List<I> items = new ArrayList<>();
    public final List<Throwable> errors = new ArrayList<>();

    public BaseResult(int code) {
        this.code = code;
    }

    /**
     * The view reflects later additions to errors but rejects any change made through it.
     */
    public List<Throwable> getErrors() {
        return Collections.unmodifiableList(this.errors);
    }
}
