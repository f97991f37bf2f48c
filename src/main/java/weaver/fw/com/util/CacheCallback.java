package weaver.fw.com.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * CacheAPI 读缓存的回调；子类以具体类型参数化（如 new CacheRespCallback&lt;SettingInfo&gt;(…){}），
 * 缓存按该类型名区分并按该类型解析
 */
public abstract class CacheCallback<T> {

	public abstract void onSuccess(T t);

	public abstract void onFail(String errorMsg);

	/** 类型参数 T（从最近一个带类型参数的父类取得） */
	public Type getType() {
		Class<?> c = getClass();
		while (c != null && c != Object.class) {
			Type superType = c.getGenericSuperclass();
			if (superType instanceof ParameterizedType) {
				ParameterizedType p = (ParameterizedType) superType;
				Type raw = p.getRawType();
				if (raw instanceof Class && CacheCallback.class.isAssignableFrom((Class<?>) raw)) {
					return p.getActualTypeArguments()[0];
				}
			}
			c = c.getSuperclass();
		}
		return Object.class;
	}

	/** 类型参数 T 的简单类名，作缓存键的一部分 */
	public String getGenericClassName() {
		Type type = getType();
		if (type instanceof Class) {
			return ((Class<?>) type).getSimpleName();
		}
		if (type instanceof ParameterizedType) {
			return ((Class<?>) ((ParameterizedType) type).getRawType()).getSimpleName();
		}
		return type.toString();
	}
}
