/*
 * Queue action whose type is always SELECT, recording the old and new index of a selection change
 * as final fields.
 */
package app.queue.action;

public class SelectAction implements QueueAction {
    private final int oldIndex;
    private final int newIndex;

    public SelectAction(int oldIndex, int newIndex) {
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    @Override
    public QueueActionType getType() {
        return QueueActionType.SELECT;
    }
}
