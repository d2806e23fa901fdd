/*
 * Command interface whose execute runs one player step, as BlockPlayerAction and IdlePlayerAction
 * do.
 */
package app.player;

public interface PlayerAction {

    void execute();

}
