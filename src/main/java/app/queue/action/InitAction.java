/*
 * Queue action with no data, whose type is always INIT.
 */
package app.queue.action;

public class InitAction implements QueueAction {
    @Override
    public QueueActionType getType() {
        return QueueActionType.INIT;
    }
}
