package max.main.android.opt;

/**
 * The item listener types of the adapters.
 */
public interface MAdapter {

    interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T item);
    }
}
