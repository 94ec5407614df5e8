/*
 * Callback for item actions, carrying the action kind, the item and its position.
 */
package common.view;

public interface OnActionListener<T> {

    public static enum Action {
        View,
        Sum,
        Less,
        Select,
        Shopping
    }


    void onAction(Action action, T data, int position);
}
