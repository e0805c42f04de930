// Stand-in for xUtils3's view injector (not served by any registry): sets the @ContentView layout, fills @ViewInject fields and binds @Event click methods.
package org.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewInjector {
    private static final String TAG = "ViewInjector";

    public void inject(Activity activity) {
        ContentView contentView = findContentView(activity.getClass());
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        inject(activity, activity.getWindow().getDecorView());
    }

    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = findContentView(fragment.getClass());
        if (contentView == null) {
            return null;
        }
        View root = inflater.inflate(contentView.value(), container, false);
        inject(fragment, root);
        return root;
    }

    public void inject(Object handler, View root) {
        for (Class<?> cls = handler.getClass(); !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    injectField(handler, field, root.findViewById(viewInject.value()));
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event != null) {
                    bindClicks(handler, method, root, event.value());
                }
            }
        }
    }

    private static ContentView findContentView(Class<?> cls) {
        for (; !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            ContentView contentView = cls.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        if (cls == null) {
            return true;
        }
        String name = cls.getName();
        return name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("android.") || name.startsWith("androidx.");
    }

    private static void injectField(Object handler, Field field, View view) {
        if (view == null || !field.getType().isInstance(view)) {
            Log.e(TAG, "Invalid @ViewInject for " + handler.getClass().getSimpleName() + "." + field.getName() + ": " + view);
            return;
        }
        try {
            field.setAccessible(true);
            field.set(handler, view);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Cannot inject " + field.getName(), e);
        }
    }

    private static void bindClicks(final Object handler, final Method method, View root, int[] ids) {
        method.setAccessible(true);
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(handler, v);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException("invoke method error: " + method, e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }
}
