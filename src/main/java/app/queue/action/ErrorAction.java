/*
 * Queue action whose type is always ERROR. It holds two indices and a skippable flag, all set once
 * in the constructor and final afterwards, and since it is Serializable through QueueAction, these
 * fields travel with it.
 */
package app.queue.action;

public class ErrorAction implements QueueAction {
    private final int errorIndex;
    private final int queueIndex;
    private final boolean skippable;

    public ErrorAction(
            int newSourceErrorIndex,
            int newIndex,
            boolean skippable
    ) {
        this.errorIndex = newSourceErrorIndex;
        this.queueIndex = newIndex;
        this.skippable = skippable;
    }

    @Override
    public QueueActionType getType() {
        return QueueActionType.ERROR;
    }
}
