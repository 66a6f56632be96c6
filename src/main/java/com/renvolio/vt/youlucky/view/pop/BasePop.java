/*
 * Provides a full-width popup, anchored to a view, that can dim its activity window and animate
 * its content in and out. Subclasses pass a layout. Callers show the popup with showOnAnchor,
 * which scales the content from its top edge, or with showOnAnchorFromBottom, which relies on a
 * window animation style. dismissPop picks the matching exit: either a reverse scale that calls
 * dismiss() when it ends, or a plain dismiss when a window style is set. The dismiss listener
 * restores full window opacity and then notifies the optional OnPopDismissListener.
 */
package com.renvolio.vt.youlucky.view.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.renvolio.vt.youlucky.R;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public abstract class BasePop extends RelativePopupWindow {

    protected Activity baseActivity;
    private boolean hasDarkBg;
    private View anchorView;

    private WindowManager.LayoutParams wlBackground;

    protected boolean isBottomMode;

    public BasePop(Activity activity, int layout, boolean hasDarkBg) {
        // The layout is inflated with no parent, the content spans the screen width and wraps its
        // height, and the final true makes the popup focusable.
        super(LayoutInflater.from(activity).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        baseActivity = activity;
        this.hasDarkBg = hasDarkBg;
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        // No window animation is set by default, so the view-level ScaleAnimation in popAnim does
        // the transition; dismissPop also reads this zero to choose its exit path.
        setAnimationStyle(0);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whatever caused it; alpha goes back to 1 only if this
                // popup dimmed the window.
                if (BasePop.this.hasDarkBg && wlBackground != null) {
                    wlBackground.alpha = 1f;
                    activity.getWindow().setAttributes(wlBackground);
                }

                if (onPopDismissListener != null) {
                    onPopDismissListener.onPopDismissListener();
                }
            }
        });
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A press outside the content bounds closes the popup and consumes the event, for
                // example y = -20 above a view 600 pixels high, as does a touch reported outside
                // the window; other touches pass through.
                if (getContentView() != null
                        && (event.getAction() == MotionEvent.ACTION_DOWN)// 手指按下和移出再移回的判断
                        && (x < 0 || x >= getContentView().getWidth() || y < 0 || y >= getContentView().getHeight())) {
                    dismissPop();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissPop();
                    return true;
                }
                return false;
            }
        });
    }

    public void dismissPop() {
        // In bottom mode with no window style, the scale-down toward the bottom edge plays; with a
        // style set, dismiss() runs at once and the style supplies the exit animation.
        if (isBottomMode) {
            if (getAnimationStyle() == 0) {
                popAnimFromBottom(false);
            } else {
                dismiss();
            }
        } else {
            popAnim(false);
        }
    }

    public OnPopDismissListener getOnPopDismissListener() {
        return onPopDismissListener;
    }

    private OnPopDismissListener onPopDismissListener;

    public void popAnim(final boolean isTopToBottom) {
        View popView = getContentView();
        // Posted, so the animation starts on a later turn of the UI thread's queue rather than
        // inside the show call.
        popView.post(new Runnable() {
            @Override
            public void run() {
                Animation anim;
                if (isTopToBottom) {
                    // Scales Y from 0 to 1 around the default top-left pivot, so the content grows
                    // downward from its top edge.
                    anim = new ScaleAnimation(1, 1, 0, 1);
                } else {
                    anim = new ScaleAnimation(1, 1, 1, 0);
                    // Only the closing animation calls dismiss(), and only after its 200 ms run,
                    // so the window stays open until then.
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
                anim.setDuration(200);
                // Clearing first drops any animation still running, so closing quickly after
                // opening replaces the open animation.
                popView.clearAnimation();
                popView.setAnimation(anim);
                anim.start();
            }
        });
    }

    public void popAnimFromBottom(final boolean isBottomToTop) {
        // Set even for the opening call, so a later dismissPop takes the bottom-mode path.
        isBottomMode = true;
        View popView = getContentView();
        popView.post(new Runnable() {
            @Override
            public void run() {
                Animation anim;
                if (isBottomToTop) {
                    // A pivot at 100% of the view's own height anchors the scaling at the bottom
                    // edge, so the content rises upward and shrinks back down.
                    anim = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                } else {
                    anim = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
                anim.setDuration(200);
                popView.clearAnimation();
                popView.setAnimation(anim);
                anim.start();
            }
        });
    }

    public void setOnPopDismissListener(OnPopDismissListener onPopDismissListener) {
        this.onPopDismissListener = onPopDismissListener;
    }

    @Override
    public void showOnAnchor(@NonNull View anchorView, int vertPos, int horizPos) {
        super.showOnAnchor(anchorView, vertPos, horizPos);
        this.anchorView = anchorView;
        if (hasDarkBg) {
            // Keeps the window's own attribute object, which the dismiss listener later sets back
            // to alpha 1.
            wlBackground = baseActivity.getWindow().getAttributes();
            wlBackground.alpha = 0.5f;
            baseActivity.getWindow().setAttributes(wlBackground);
        }
        // The opening animation follows the show call so it runs on content that is already
        // visible.
        popAnim(true);
    }

    public void showOnAnchorFromBottom(@NonNull View anchorView, int vertPos, int horizPos) {
        // Assigned before the base show call, since a PopupWindow applies its animation style when
        // shown; a style the caller has already set is kept.
        if (getAnimationStyle() == 0) {
            setAnimationStyle(R.style.bottomInPop);
        }
        isBottomMode = true;
        // No popAnim call here: the window style animates the entry, and isBottomMode plus the
        // non-zero style make dismissPop call dismiss() directly.
        super.showOnAnchor(anchorView, vertPos, horizPos);
        this.anchorView = anchorView;
        if (hasDarkBg) {
            wlBackground = baseActivity.getWindow().getAttributes();
            wlBackground.alpha = 0.5f;
            baseActivity.getWindow().setAttributes(wlBackground);
        }
    }

    public void showOnAnchorFromBottom(@NonNull View anchorView) {
        if (getAnimationStyle() == 0) {
            setAnimationStyle(R.style.bottomInPop);
        }
        isBottomMode = true;
        super.showOnAnchor(anchorView, VerticalPosition.ALIGN_BOTTOM, HorizontalPosition.ALIGN_LEFT);
        this.anchorView = anchorView;
        if (hasDarkBg) {
            wlBackground = baseActivity.getWindow().getAttributes();
            wlBackground.alpha = 0.5f;
            baseActivity.getWindow().setAttributes(wlBackground);
        }
    }

    /**
     * Fired from the dismiss listener after window opacity has been restored.
     */
    public interface OnPopDismissListener {
        void onPopDismissListener();
    }

}
