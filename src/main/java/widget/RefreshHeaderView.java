package widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The pull-to-refresh header of the home page, shown by XRefreshView while it refreshes.
 */
public class RefreshHeaderView extends TextView {

    public RefreshHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setText("正在刷新...");
    }
}
