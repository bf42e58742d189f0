/**
 * Stand-in for the maker's common library class net.daum.mf.common.lang.reflect.MethodInvoker,
 * which can't be had. Calls a method by name, hidden or not, declared by the class or one of its
 * superclasses; any failure gives null.
 */
package net.daum.mf.common.lang.reflect;

import android.util.Log;

import java.lang.reflect.Method;

public class MethodInvoker {

	private static final String TAG = "MethodInvoker";

	private MethodInvoker() {
	}

	public static Object invokeMethod(Class<?> clazz, Object target, String name) {
		return invokeMethod(clazz, target, name, new Class<?>[0]);
	}

	public static Object invokeMethod(Class<?> clazz, Object target, String name, Class<?>[] types, Object... args) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method.invoke(target, args);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (Exception e) {
				Log.w(TAG, "invokeMethod " + name + " failed", e);
				return null;
			}
		}
		Log.w(TAG, "no method " + name + " in " + clazz);
		return null;
	}
}
