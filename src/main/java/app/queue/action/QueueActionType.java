/*
 * Kinds of queue change that a QueueAction reports through getType, one constant per kind.
 */
package app.queue.action;

public enum QueueActionType {
    INIT,
    SELECT,
    APPEND,
    REMOVE,
    MOVE,
    REORDER,
    RECOVERY,
    ERROR
}
