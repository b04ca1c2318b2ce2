/*
 * Vertical layout with a weighted page area above a white bar of equal-width tabs, each an icon
 * above a label. setItems rebuilds the bar from TabItem specs, numbering each by its position.
 * select then shows the chosen tab's fragment in the page area and hides the others in one
 * transaction, recolouring every tab. The context must be a FragmentActivity, whose fragment
 * manager runs the transactions.
 */
package max.main.android.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import app.contract.ItemSpec;

/**
 * Tabs at the bottom over a page area: each tab shows its fragment and hides the others; the
 * first tab is selected when the items are set.
 */
public class MTabBarLayout extends LinearLayout {

    public static class TabItem implements ItemSpec {
        final String label;
        final int selectedIcon, normalIcon;
        final Fragment fragment;
        /**
         * Set by setItems to the tab's index in items and in bar, which lets select find the tab
         * view by it.
         */
        int rank;

        public TabItem(String label, int selectedIcon, int normalIcon, Fragment fragment) {
            this.label = label;
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
            this.fragment = fragment;
        }

        @Override
        public int getRank() {
            return rank;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public int getKind() {
            return 0;
        }
    }

    final FrameLayout pages;
    final LinearLayout bar;
    final List<TabItem> items = new ArrayList<>();

    public MTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pages = new FrameLayout(context);
        // A generated id lets fragment transactions target this container.
        pages.setId(View.generateViewId());
        // Height 0 with weight 1 makes the pages fill whatever height the bar leaves.
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItems(List<? extends ItemSpec> specs) {
        items.clear();
        bar.removeAllViews();
        for (ItemSpec spec : specs) {
            // Every spec must be a TabItem; any other ItemSpec throws ClassCastException.
            TabItem item = (TabItem) spec;
            item.rank = items.size();
            items.add(item);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.addView(new ImageView(getContext()));
            TextView label = new TextView(getContext());
            label.setText(item.label);
            tab.addView(label);
            // The listener reads item.rank when clicked.
            tab.setOnClickListener(v -> select(item.rank));
            bar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // With an empty list the loop in select does nothing and an empty transaction is
        // committed.
        select(0);
    }

    void select(int rank) {
        FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        for (TabItem item : items) {
            boolean selected = item.rank == rank;
            // The child index equals rank because tabs were added to bar in the same order.
            LinearLayout tab = (LinearLayout) bar.getChildAt(item.rank);
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? item.selectedIcon : item.normalIcon);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? 0xFF217346 : Color.GRAY);
            // A fragment is added on its first selection and only shown after that; unselected
            // fragments are hidden only if added, so tabs never chosen keep their fragments
            // unadded.
            if (selected && !item.fragment.isAdded()) {
                transaction.add(pages.getId(), item.fragment);
            } else if (selected) {
                transaction.show(item.fragment);
            } else if (item.fragment.isAdded()) {
                transaction.hide(item.fragment);
            }
        }
        transaction.commit();
    }
}
