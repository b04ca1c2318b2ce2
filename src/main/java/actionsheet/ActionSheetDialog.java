/*
 * Builds a dialog pinned to the bottom of the screen that lists the caller's text actions in a
 * white vertical column, with a gray 取消 row appended last. Builder keeps names and listeners in
 * two parallel lists that addItem fills. create() then turns each pair into a centered TextView in
 * insertion order. Text colour and the cancel listener are read only inside create(), so they must
 * be set before it is called.
 */
package actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsanor.xlsxedu.R;

import java.util.ArrayList;
import java.util.List;

import max.main.AppContext;

/**
 * A sheet of actions at the bottom of the screen, with 取消 last.
 */
public class ActionSheetDialog extends Dialog {

    /**
     * Package-private, so outside code gets dialogs through builder(); the MActionSheetDialog
     * style is applied here.
     */
    ActionSheetDialog(Context context) {
        super(context, R.style.MActionSheetDialog);
    }

    public static Builder builder(AppContext context) {
        return new Builder(context);
    }

    public static class Builder {
        final AppContext context;
        /**
         * names and actions are parallel lists: index i of one pairs with index i of the other,
         * and addItem is their only writer, so their sizes stay equal.
         */
        final List<String> names = new ArrayList<>();
        final List<View.OnClickListener> actions = new ArrayList<>();
        int textColor = Color.BLACK;
        /**
         * When null, the cancel row dismisses the dialog. When set, it replaces that dismissal
         * entirely, so the listener must dismiss the sheet itself if it should close.
         */
        View.OnClickListener onCancel;

        Builder(AppContext context) {
            this.context = context;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setOnCancelListener(View.OnClickListener listener) {
            onCancel = listener;
            return this;
        }

        public Builder addItem(String name, View.OnClickListener listener) {
            names.add(name);
            actions.add(listener);
            return this;
        }

        public ActionSheetDialog create() {
            Context c = context.getContext();
            ActionSheetDialog dialog = new ActionSheetDialog(c);
            LinearLayout sheet = new LinearLayout(c);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < names.size(); i++) {
                // Item listeners are attached as given; nothing here dismisses the sheet after an
                // item is tapped.
                sheet.addView(item(c, names.get(i), textColor, actions.get(i)));
            }
            // The fallback lambda captures the dialog created above, so tapping 取消 dismisses this
            // same instance.
            sheet.addView(item(c, "取消", Color.GRAY, onCancel != null ? onCancel : v -> dialog.dismiss()));
            dialog.setContentView(sheet);
            // The window is adjusted after setContentView. Bottom gravity plus MATCH_PARENT width
            // makes the sheet span the screen at the bottom, with its height following the rows.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        TextView item(Context c, String name, int color, View.OnClickListener listener) {
            TextView view = new TextView(c);
            view.setText(name);
            view.setTextColor(color);
            view.setTextSize(17);
            view.setGravity(Gravity.CENTER);
            // Top and bottom padding go through context.px(14), and there is no horizontal
            // padding; the width comes from the parent.
            view.setPadding(0, context.px(14), 0, context.px(14));
            view.setOnClickListener(listener);
            return view;
        }
    }
}
