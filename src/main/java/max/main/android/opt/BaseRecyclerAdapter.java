package max.main.android.opt;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;
import max.main.AppContext;
import max.main.FragmentEvent;

/**
 * A list of T in rows of onLayout(), each held by a VH made through its (FragmentEvent)
 * constructor and filled by its binder. With a header element or a footer (a list under a
 * RefreshManager), position 0 is the header slot and the last position the footer, so an item's
 * position is its data index + 1; onBind and the listeners get the data index.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseViewHolder, T>
        extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> implements MAdapter {

    static final int HEADER = -1, FOOTER = -2;

    protected AppContext max;
    List<T> dataSource = new ArrayList<>();
    FragmentEvent header;
    View footer;
    OnItemClickListener<T> onItemClickListener;
    OnItemLongClickListener<T> onItemLongClickListener;

    public BaseRecyclerAdapter(AppContext max) {
        this.max = max;
    }

    public abstract int onLayout();

    public abstract void onBind(VH holder, int position, T item);

    public void setDataSource(List<T> dataSource) {
        this.dataSource = dataSource;
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public T getData(int index) {
        return dataSource.get(index);
    }

    public int getDataSize() {
        return dataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        onItemLongClickListener = listener;
    }

    public void setHeaderElement(FragmentEvent header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    int headerCount() {
        return header != null || footer != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + getDataSize() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return HEADER;
        return position - headerCount() < getDataSize() ? 0 : FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            // The empty slot is 1 px high: a list skips a 0 px first row when it works out its
            // scroll offset, and would never count as at its top for a pull down.
            View empty = new View(parent.getContext());
            empty.setMinimumHeight(1);
            return new BaseViewHolder(header != null ? header : max.element(empty));
        }
        if (viewType == FOOTER) {
            return new BaseViewHolder(max.element(footer));
        }
        FragmentEvent item = max.layoutInflateResId(onLayout(), parent, false);
        try {
            Constructor<?> constructor = holderClass().getDeclaredConstructor(FragmentEvent.class);
            constructor.setAccessible(true);
            BaseViewHolder holder = (BaseViewHolder) constructor.newInstance(item);
            max.binder(item.toView(), holder);
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * VH as the subclass names it in its generic superclass.
     */
    Class<?> holderClass() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != 0) return;
        int index = position - headerCount();
        T item = getData(index);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(index, item));
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> onItemLongClickListener.onItemLongClick(index, item));
        }
        onBind((VH) holder, index, item);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (holder.getItemViewType() != 0 && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder implements ViewBinder.Bindable {

        public BaseViewHolder(FragmentEvent itemElement) {
            super(itemElement.toView());
        }
    }
}
