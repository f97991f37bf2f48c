package com.talrilia.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件总线：订阅者以 onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync
 * 命名的单参数 public 方法接收事件，事件按参数类型（含父类与接口）分发。
 * onEvent 在发送线程执行；onEventMainThread 在主线程；onEventBackgroundThread 在后台线程
 * （从后台线程发送时直接执行）；onEventAsync 总在新的后台任务中执行。
 */
public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private enum ThreadMode {
        POSTING, MAIN, BACKGROUND, ASYNC
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final ThreadMode mode;

        Subscription(Object subscriber, Method method, Class<?> eventType, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
            this.mode = mode;
        }
    }

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public EventBus() {
    }

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    private static ThreadMode modeOf(String name) {
        switch (name) {
            case "onEvent":
                return ThreadMode.POSTING;
            case "onEventMainThread":
                return ThreadMode.MAIN;
            case "onEventBackgroundThread":
                return ThreadMode.BACKGROUND;
            case "onEventAsync":
                return ThreadMode.ASYNC;
            default:
                return null;
        }
    }

    private List<Subscription> find(Object subscriber) {
        List<Subscription> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.")) {
                break;
            }
            for (Method m : c.getDeclaredMethods()) {
                ThreadMode mode = modeOf(m.getName());
                if (mode == null || m.getParameterTypes().length != 1 || !Modifier.isPublic(m.getModifiers())
                        || Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                String key = m.getName() + ">" + m.getParameterTypes()[0].getName();
                if (seen.contains(key)) {
                    continue;
                }
                seen.add(key);
                m.setAccessible(true);
                found.add(new Subscription(subscriber, m, m.getParameterTypes()[0], mode));
            }
        }
        return found;
    }

    public synchronized void register(Object subscriber) {
        if (isRegistered(subscriber)) {
            return;
        }
        subscriptions.addAll(find(subscriber));
    }

    /** Registers and delivers at once the last sticky event of each type the subscriber takes. */
    public synchronized void registerSticky(Object subscriber) {
        if (isRegistered(subscriber)) {
            return;
        }
        List<Subscription> found = find(subscriber);
        subscriptions.addAll(found);
        for (Subscription s : found) {
            for (Object event : stickyEvents.values()) {
                if (s.eventType.isInstance(event)) {
                    deliver(s, event);
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                subscriptions.remove(s);
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        for (Subscription s : subscriptions) {
            if (s.eventType.isInstance(event) || boxed(s.eventType, event)) {
                deliver(s, event);
            }
        }
    }

    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.get(eventType));
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return eventType.cast(stickyEvents.remove(eventType));
    }

    public void removeAllStickyEvents() {
        stickyEvents.clear();
    }

    private static boolean boxed(Class<?> type, Object event) {
        return type.isPrimitive() && (type == boolean.class && event instanceof Boolean
                || type == int.class && event instanceof Integer || type == long.class && event instanceof Long);
    }

    private void deliver(final Subscription s, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        switch (s.mode) {
            case MAIN:
                if (onMain) {
                    invoke(s, event);
                } else {
                    mainHandler.post(() -> invoke(s, event));
                }
                break;
            case BACKGROUND:
                if (onMain) {
                    executor.execute(() -> invoke(s, event));
                } else {
                    invoke(s, event);
                }
                break;
            case ASYNC:
                executor.execute(() -> invoke(s, event));
                break;
            default:
                invoke(s, event);
        }
    }

    private void invoke(Subscription s, Object event) {
        // A subscriber unregistered since the post gets nothing more.
        if (!subscriptions.contains(s)) {
            return;
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to " + s.method, e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to " + s.method, e);
        }
    }
}
