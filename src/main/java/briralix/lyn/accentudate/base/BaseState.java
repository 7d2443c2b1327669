/*
 * Marker type with no members, used to bound the state parameter of stateful presenters.
 */
package briralix.lyn.accentudate.base;

public interface BaseState {
}
