/*
 * Subclasses XRefreshView with no behaviour added, offering only the code and XML-inflation
 * constructors.
 */
package max.main.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.andview.refreshview.XRefreshView;

/**
 * The pull-to-refresh layout of the app's lists.
 */
public class MRefreshLayout extends XRefreshView {

    public MRefreshLayout(Context context) {
        super(context);
    }

    public MRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
