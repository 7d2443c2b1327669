/*
 * Adds a start that accepts saved state, which may be null, and a getter for the current state.
 */
package briralix.lyn.accentudate.base;

import android.support.annotation.Nullable;

public interface BaseStatePresenter<S extends BaseState> extends BasePresenter {
    void start(@Nullable S state);

    S getState();
}
