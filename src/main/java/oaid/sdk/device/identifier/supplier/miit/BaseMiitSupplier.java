/*
 * Builds a reflection proxy for a listener interface loaded by name, so the device SDK's callback
 * can be received without compiling against that SDK. When the proxy receives OnSupport, onSupport
 * reads the identifier through getOAID and reports either success or failure to the getter.
 */
package oaid.sdk.device.identifier.supplier.miit;

import com.xx.commom.gid.IGetter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import oaid.sdk.device.identifier.OaidException;

public abstract class BaseMiitSupplier {

    /**
     * 动态实现设备 SDK 的 IIdentifierListener：回调 OnSupport(boolean, IdSupplier) 时读取 getOAID 交给 getter。
     * 找不到监听接口时返回 null。
     */
    public Object createListener(final IGetter getter, String listenerClassName, ClassLoader classLoader) {
        Class<?> listenerClass;
        try {
            // Loads and initialises the interface through the given loader; if it is absent the
            // method returns null instead of throwing.
            listenerClass = Class.forName(listenerClassName, true, classLoader);
        } catch (ClassNotFoundException e) {
            return null;
        }
        return Proxy.newProxyInstance(classLoader, new Class[]{listenerClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                // Object methods are answered by identity, because calls such as hashCode also
                // reach the handler and cannot return null for a primitive result.
                if ("equals".equals(name)) {
                    return proxy == args[0];
                } else if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                } else if ("toString".equals(name)) {
                    return listenerClass.getName() + "@proxy";
                }
                // The name match ignores case and needs arguments; every other call returns null.
                if ("OnSupport".equalsIgnoreCase(name) && args != null) {
                    onSupport(getter, args);
                }
                return null;
            }
        });
    }

    private static void onSupport(IGetter getter, Object[] args) {
        if (getter == null) {
            return;
        }
        // A missing or non-Boolean first argument counts as supported, and the last argument is
        // taken as the supplier object.
        boolean support = !(args[0] instanceof Boolean) || (Boolean) args[0];
        Object idSupplier = args[args.length - 1];
        String oaid = null;
        if (support && idSupplier != null) {
            try {
                Method getOAID = idSupplier.getClass().getMethod("getOAID");
                getOAID.setAccessible(true);
                oaid = (String) getOAID.invoke(idSupplier);
            } catch (Exception e) {
                getter.onOAUIDGetFail(e);
                return;
            }
        }
        // A null result and an empty string both become a failure, so onOAUIDGetSuccess only ever
        // receives a non-empty value.
        if (oaid == null || oaid.length() == 0) {
            getter.onOAUIDGetFail(new OaidException("oaid not supported or empty"));
        } else {
            getter.onOAUIDGetSuccess(oaid);
        }
    }
}
