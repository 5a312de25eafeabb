package net.evnotro.xmzj.window;

import android.content.Context;
import android.view.View;

import razerdp.basepopup.BasePopupWindow;

/**
 * The app's popup base: a subclass builds its content in onCreateContentView, which becomes the
 * popup's content.
 */
public abstract class BaseWindow extends BasePopupWindow {

    public BaseWindow(Context context) {
        super(context);
        setContentView(onCreateContentView());
    }

    public abstract View onCreateContentView();
}
