/*
 * Declares the single start entry point that every presenter contract inherits.
 */
package briralix.lyn.accentudate.base;

public interface BasePresenter {
    void start();
}
