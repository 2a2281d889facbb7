package fr.rentania.devicemanager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's subscribers are anonymous classes, whose public @Subscribe methods Android lets
 * EventBus call by reflection, while the JVM refuses calls into a class that is not public. This
 * index hands EventBus the same methods, made callable, so the bus works on the JVM as on the
 * phone.
 */
public class AccessibleSubscribers implements SubscriberInfoIndex {

    @Override
    public SubscriberInfo getSubscriberInfo(final Class<?> subscriberClass) {
        final List<SubscriberMethod> methods = new ArrayList<>();
        for (Method method : subscriberClass.getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                methods.add(new SubscriberMethod(method, method.getParameterTypes()[0], subscribe.threadMode(),
                        subscribe.priority(), subscribe.sticky()));
            }
        }
        return new SubscriberInfo() {
            public Class<?> getSubscriberClass() {
                return subscriberClass;
            }

            public SubscriberMethod[] getSubscriberMethods() {
                return methods.toArray(new SubscriberMethod[0]);
            }

            public SubscriberInfo getSuperSubscriberInfo() {
                return null;
            }

            public boolean shouldCheckSuperclass() {
                return true;
            }
        };
    }
}
