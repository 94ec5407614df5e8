/*
 * Callback base class with empty defaults, so callers override only the methods they need.
 * HttpClient calls onSuccess and onFailure.
 */
package common.service;

public class OnResultListener<T> {
    public void onSuccess(T body) {
    }

    public void onFailure(String msg) {
    }

    /**
     * 网络异常
     */
    public void netErr(int rspCode) {

    }
}
