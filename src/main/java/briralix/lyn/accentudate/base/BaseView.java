/*
 * Lets a view receive its presenter, typed by the contract's presenter interface.
 */
package briralix.lyn.accentudate.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
