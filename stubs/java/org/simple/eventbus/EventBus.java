// Stand-in for AndroidEventBus 1.0.2's org.simple.eventbus.EventBus API: register/unregister objects with
// one-parameter @Subcriber methods (searched in the class and its superclasses up to java., javax. and android.
// classes) and post(event, tag) to every method whose tag equals the tag and whose parameter type accepts the event.
// Delivery is always posted to the main looper; null events are dropped.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps one list of subscriber-method records, matches them at post time by tag and parameter
 * type, and calls the matches later on the main thread, logging instead of rethrowing any call
 * that fails; registering an object already in the list adds nothing.
 */
public class EventBus {

    private static final String TAG = "EventBus";

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return;
            }
        }
        Class<?> clazz = subscriber.getClass();
        while (clazz != null && !isSystemClass(clazz.getName())) {
            for (Method method : clazz.getDeclaredMethods()) {
                Subcriber annotation = method.getAnnotation(Subcriber.class);
                Class<?>[] params = method.getParameterTypes();
                if (annotation != null && params.length == 1) {
                    method.setAccessible(true);
                    // The mode given in the annotation is never read, so every method runs on the
                    // main thread, whereas AndroidEventBus uses mode to pick the delivery thread.
                    subscriptions.add(new Subscription(subscriber, method, annotation.tag(), params[0]));
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    public synchronized void unregister(Object subscriber) {
        Iterator<Subscription> it = subscriptions.iterator();
        while (it.hasNext()) {
            if (it.next().subscriber == subscriber) {
                it.remove();
            }
        }
    }

    public void post(final Object event, String tag) {
        if (event == null) {
            Log.e(TAG, "The event object is null, tag " + tag);
            return;
        }
        final List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(tag) && s.eventType.isAssignableFrom(event.getClass())) {
                    targets.add(s);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Subscription s : targets) {
                    try {
                        s.method.invoke(s.subscriber, event);
                    } catch (Exception e) {
                        Log.e(TAG, "Error delivering " + s.tag + " to " + s.method, e);
                    }
                }
            }
        });
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> eventType;

        Subscription(Object subscriber, Method method, String tag, Class<?> eventType) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.eventType = eventType;
        }
    }
}
