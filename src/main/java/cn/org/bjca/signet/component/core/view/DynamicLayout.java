package cn.org.bjca.signet.component.core.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Content of SignetCoreApiActivity: the WebView showing the request's pages, as a direct child.
 */
public class DynamicLayout extends FrameLayout {

    public DynamicLayout(Context context, int requestCode) {
        super(context);
        addView(new WebView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
