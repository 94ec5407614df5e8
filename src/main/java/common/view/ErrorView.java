/*
 * A FrameLayout that inflates an error panel holding a tips text, a reload button and a
 * check-network button, and exposes each of them through getters. The show methods write the
 * message and make both the panel and this view visible. The int overload is also the only place
 * where the stored reload listener is attached to the button. stopAnimation and playAnimation
 * share mAnimationTime, so a cancelled animator can restart from the point where it stopped.
 */
package common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ErrorView extends FrameLayout {
    View mErrorLayout;
    TextView mErrorTipsView;
    Button mReloadBtn;
    Button mCheckBtn;
    /**
     * Play time saved by stopAnimation and restored by playAnimation; it starts at 0.
     */
    private long mAnimationTime;
    ValueAnimator valueAnimator;
    private OnClickListener onReloadBtnClickListener;

    public ErrorView(Context context) {
        super(context);
        init(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, so the child views exist before any show method or getter is
     * used.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_error, this);
        mErrorLayout = findViewById(R.id.layout_error);
        mErrorTipsView = findViewById(R.id.tv_error_tips);
        mReloadBtn = findViewById(R.id.btn_error_reload);
        mCheckBtn = findViewById(R.id.btn_error_check_network);
    }

    /**
     * Only stored here; the button receives it on the next showErrorLayout(int) call.
     */
    public void setOnReloadBtnClickListener(OnClickListener onReloadBtnClickListener) {
        this.onReloadBtnClickListener = onReloadBtnClickListener;
    }

    public void showErrorLayout(String errorMsg) {
        mErrorTipsView.setText(errorMsg);
        mErrorLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
    public void showErrorLayoutShoping(String errorMsg) {
        mErrorTipsView.setText(errorMsg);
        // The background stays on the tips view for later calls, because no method here resets it.
        mErrorTipsView.setBackgroundResource(R.drawable.bg_login);
        mErrorLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showErrorLayout(@StringRes int errorMsg) {
        // A resource id of 0 or less keeps the previous text.
        if (errorMsg > 0) {
            mErrorTipsView.setText(errorMsg);
        }
        mErrorLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (onReloadBtnClickListener != null) {
            mReloadBtn.setOnClickListener(onReloadBtnClickListener);
        }
    }

    public void showCheckNetworkLayout() {
        // Hides only the inner error panel and leaves this view itself visible.
        mErrorLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    private void onCheckNetComplete(String message) {
        if (valueAnimator.isRunning()) {
            showErrorLayout(message);
            valueAnimator.end();
        }
    }

    private void stopAnimation() {
        if (valueAnimator != null) {
            // The elapsed time is read before cancel so that playAnimation can seek back to it.
            mAnimationTime = valueAnimator.getCurrentPlayTime();
            valueAnimator.cancel();
        }
    }

    private void playAnimation() {
        if (valueAnimator != null) {
            valueAnimator.start();
            // The seek comes after start, because start begins the animator from its beginning.
            valueAnimator.setCurrentPlayTime(mAnimationTime);
        }
    }

    public View getErrorLayout() {
        return mErrorLayout;
    }

    public TextView getErrorTipsView() {
        return mErrorTipsView;
    }

    public Button getReloadBtn() {
        return mReloadBtn;
    }

    public Button getCheckBtn() {
        return mCheckBtn;
    }

    public View.OnClickListener getOnReloadBtnClickListener() {
        return onReloadBtnClickListener;
    }
}
