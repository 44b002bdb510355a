package uikit.data;

/**
 * Result of an asynchronous fetch: success says whether it worked, result holds what was fetched
 * (null on failure).
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
