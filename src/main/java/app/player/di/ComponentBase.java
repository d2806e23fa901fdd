/*
 * Empty abstract type, passed to the AppComponent constructor.
 */
package app.player.di;

public abstract class ComponentBase {
}
