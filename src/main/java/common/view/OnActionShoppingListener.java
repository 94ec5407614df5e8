package common.view;

/**
 * Reports an Action together with the item data, its position and the item's view.
 */
public interface OnActionShoppingListener<T> {

    public static enum Action {
        View
    }

    void onAction(Action action, T data, int position, android.view.View view);
}
