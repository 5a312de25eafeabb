/*
 * A centered popup whose texts and buttons come from a Builder that is read once in the
 * constructor. BaseWindow's constructor has already set the content from window_common_info
 * through onCreateContentView, so findViewById works by then. Each button goes through click,
 * which reports its position to the callback, if one is set, and then dismisses the popup.
 */
package net.evnotro.xmzj.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.evnotro.xmzj.R;
import net.evnotro.xmzj.utils.StringUtils;

/**
 * A prompt with a title, a text and one or two buttons; a click calls back and closes it.
 */
public class CommonInfoWindow extends BaseWindow {
    /**
     * pos is 0 for the left button, 1 for the right one.
     */
    public interface Callback {
        void onClick(int pos);
    }

    private Callback mCallback;

    public CommonInfoWindow(Context context, Builder builder) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        TextView title = findViewById(R.id.tv_title);
        title.setText(builder.title);
        // The title row is hidden when the title is null or empty.
        title.setVisibility(StringUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_info)).setText(builder.info);
        TextView left = findViewById(R.id.tv_left);
        left.setText(builder.leftStr);
        // singleBtn hides only the left button, so the right button, position 1, stays.
        left.setVisibility(builder.singleBtn ? View.GONE : View.VISIBLE);
        left.setOnClickListener(v -> click(0));
        TextView right = findViewById(R.id.tv_right);
        right.setText(builder.rightStr);
        right.setOnClickListener(v -> click(1));
    }

    @Override
    public View onCreateContentView() {
        // This runs from the super constructor before this class's fields are set, so it must not
        // use instance state.
        return createPopupById(R.layout.window_common_info);
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    /**
     * The callback is read only when a button is clicked, so it may be set after construction.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void click(int pos) {
        if (mCallback != null) {
            mCallback.onClick(pos);
        }
        // The popup dismisses even when no callback is set.
        dismiss();
    }

    public static class Builder {
        private String title;
        private String info;
        /**
         * These default labels stay unless setLeftStr or setRightStr replaces them.
         */
        private String leftStr = "取消";
        private String rightStr = "确定";
        private boolean singleBtn;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setLeftStr(String leftStr) {
            this.leftStr = leftStr;
            return this;
        }

        public Builder setRightStr(String rightStr) {
            this.rightStr = rightStr;
            return this;
        }

        public Builder setSingleBtn(boolean singleBtn) {
            this.singleBtn = singleBtn;
            return this;
        }
    }
}
