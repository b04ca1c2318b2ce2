package binder;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import max.main.AppContext;
import max.main.FragmentEvent;

/**
 * Finds the binder of a class by name (X$MBinder, for X and each of its app superclasses) and
 * runs it.
 */
public class ViewBinder {

    /**
     * Marks what a binder may fill: activities, fragments, dialogs, views and view holders.
     */
    public interface Bindable {
    }

    public interface Binder<T extends Bindable> {
        void bind(AppContext context, ViewBinderField field, Object source, T target);

        void unBind(T target);
    }

    public static class ViewBinderField {

        /**
         * The element of the view with that id under source, or null when there is none.
         */
        public Object findView(AppContext context, Object source, int id) {
            View view;
            if (source instanceof Activity) {
                view = ((Activity) source).findViewById(id);
            } else if (source instanceof Dialog) {
                view = ((Dialog) source).findViewById(id);
            } else if (source instanceof FragmentEvent) {
                view = ((FragmentEvent) source).toView().findViewById(id);
            } else {
                view = ((View) source).findViewById(id);
            }
            return view == null ? null : context.element(view);
        }

        public Object find(AppContext context, Object source, int id) {
            return findView(context, source, id);
        }
    }

    static final ViewBinderField field = new ViewBinderField();
    static final Map<Class<?>, List<Binder>> binders = new HashMap<>();

    /**
     * The binders of type and its superclasses, the topmost first; framework classes have none.
     */
    static synchronized List<Binder> binders(Class<?> type) {
        List<Binder> list = binders.get(type);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = type; c != null && !c.getName().matches("(android|androidx|java|max\\.main)\\..*"); c = c.getSuperclass()) {
                try {
                    Class<?> found = Class.forName(c.getName() + "$MBinder", true, c.getClassLoader());
                    list.add(0, (Binder) found.getDeclaredConstructor().newInstance());
                } catch (ClassNotFoundException e) {
                    // this class has no binder
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            binders.put(type, list);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static void bind(AppContext context, Object source, Object target) {
        for (Binder binder : binders(target.getClass())) {
            binder.bind(context, field, source, (Bindable) target);
        }
    }

    @SuppressWarnings("unchecked")
    public static void unBind(Object target) {
        for (Binder binder : binders(target.getClass())) {
            binder.unBind((Bindable) target);
        }
    }
}
