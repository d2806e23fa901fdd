/*
 * Common type of every queue action; extending Serializable lets an action be written out with its
 * fields, and getType names its kind.
 */
package app.queue.action;

import java.io.Serializable;

public interface QueueAction extends Serializable {
    QueueActionType getType();
}
