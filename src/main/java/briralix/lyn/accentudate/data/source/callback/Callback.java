/*
 * Generic success and failure callback shapes: one or two result values with a string error, or
 * one value with a typed error.
 */
package briralix.lyn.accentudate.data.source.callback;

public interface Callback {
    interface CallbackOne<T> {
        void onSuccess(T t);

        void onFailure(String error);
    }

    interface CallbackTwo<T1, T2> {
        void onSuccess(T1 t1, T2 t2);

        void onFailure(String error);
    }

    interface CallbackWithError<T1, E1> {
        void onSuccess(T1 t1);

        void onFailure(E1 e1);
    }
}
