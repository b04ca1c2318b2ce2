/*
 * Narrows BaseRecyclerAdapter to holders built on its own ViewHolder, and keeps the same
 * AppContext in a second field, context, beside the inherited max.
 */
package max.main.android.opt;

import max.main.AppContext;
import max.main.FragmentEvent;

/**
 * BaseRecyclerAdapter for subclasses that call their context "context".
 */
public abstract class RecyclerAdapter<VH extends RecyclerAdapter.ViewHolder, T> extends BaseRecyclerAdapter<VH, T> {

    protected AppContext context;

    public RecyclerAdapter(AppContext context) {
        super(context);
        this.context = context;
    }

    public static class ViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public ViewHolder(FragmentEvent itemElement) {
            super(itemElement);
        }
    }
}
