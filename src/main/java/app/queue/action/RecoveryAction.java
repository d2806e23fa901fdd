/*
 * Queue action whose type is always RECOVERY, holding a queue index and a long position, both
 * final once constructed.
 */
package app.queue.action;

public class RecoveryAction implements QueueAction {
    private final int index;
    private final long position;

    public RecoveryAction(int recoveryIndex, long recoveryPosition) {
        this.index = recoveryIndex;
        this.position = recoveryPosition;
    }

    @Override
    public QueueActionType getType() {
        return QueueActionType.RECOVERY;
    }
}
