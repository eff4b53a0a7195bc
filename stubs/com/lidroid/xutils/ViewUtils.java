// Stand-in for the lidroid xUtils view injection (not served by any registry): fills the @ViewInject
// fields by findViewById and wires the @OnClick, @OnItemClick and @OnScrollStateChanged methods by id;
// ids the layout lacks are skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object target, View root) {
		inject(target.getClass(), target, root);
	}

	/** Superclasses first, so a subclass's bindings win. Stops at the framework's classes. */
	private static void inject(Class<?> cls, final Object target, View root) {
		String name = cls.getName();
		if (name.startsWith("android.") || name.startsWith("java.")) {
			return;
		}
		inject(cls.getSuperclass(), target, root);
		for (Field f : cls.getDeclaredFields()) {
			ViewInject vi = f.getAnnotation(ViewInject.class);
			View v = vi == null ? null : root.findViewById(vi.value());
			if (v != null) {
				try {
					f.setAccessible(true);
					f.set(target, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// Only @OnClick, @OnItemClick and @OnScrollStateChanged are wired in this stub; xUtils
		// also handles other event annotations, such as long clicks.
		for (final Method m : cls.getDeclaredMethods()) {
			m.setAccessible(true);
			OnClick click = m.getAnnotation(OnClick.class);
			for (int id : click == null ? new int[0] : click.value()) {
				View v = root.findViewById(id);
				if (v != null) {
					v.setOnClickListener(view -> call(m, target, view));
				}
			}
			OnItemClick item = m.getAnnotation(OnItemClick.class);
			for (int id : item == null ? new int[0] : item.value()) {
				View v = root.findViewById(id);
				if (v instanceof AdapterView) {
					((AdapterView<?>) v).setOnItemClickListener((parent, view, position, rowId) -> call(m, target, parent, view, position, rowId));
				}
			}
			OnScrollStateChanged scroll = m.getAnnotation(OnScrollStateChanged.class);
			for (int id : scroll == null ? new int[0] : scroll.value()) {
				View v = root.findViewById(id);
				if (v instanceof AbsListView) {
					((AbsListView) v).setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							call(m, target, view, scrollState);
						}

						@Override
						public void onScroll(AbsListView view, int first, int visible, int total) {
						}
					});
				}
			}
		}
	}

	private static void call(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
