/*
 * Queue action whose type is always APPEND, carrying the appended amount, which is fixed at
 * construction.
 */
package app.queue.action;

public class AppendAction implements QueueAction {
    private final int amount;

    public AppendAction(final int newAppendAmount) {
        this.amount = newAppendAmount;
    }

    @Override
    public QueueActionType getType() {
        return QueueActionType.APPEND;
    }
}
