/*
 * Abstract base that adds nothing to QueueAction; a concrete subclass must still implement
 * getType.
 */
package app.queue.action;

public abstract class AbstractIndexAction implements QueueAction { }
