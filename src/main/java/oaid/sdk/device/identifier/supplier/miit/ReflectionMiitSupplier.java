/*
 * Obtains a device identifier through a different form of the helper SDK, where the listener
 * interface lives in com.bun.supplier and the helper is built with a boolean constructor argument.
 * Most class lookups use single-argument Class.forName, which resolves through the loader that
 * defined this class, while createListener is given the context's loader. isAvailable checks for
 * this form and, once InitSdk resolves, also calls initEntry to run JLibrary.InitEntry on the
 * context. loadIdentifier then creates the helper, invokes InitSdk with a listener and reports
 * selected result codes to the getter as failures.
 */
package oaid.sdk.device.identifier.supplier.miit;

import android.content.Context;

import com.xx.commom.gid.IGetter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import oaid.sdk.device.identifier.IdentifierSupplier;
import oaid.sdk.device.identifier.OaidException;

public class ReflectionMiitSupplier extends BaseMiitSupplier implements IdentifierSupplier
{
	public ClassLoader classLoader;
	public Context context;
	@Override
	public boolean isSupported()
	{
		// Goes through isAvailable, so each call can run initEntry again.
		return isAvailable();
	}
	public final boolean isAvailable() 
	{
        try 
        {
            // A loadable CertChecker makes this supplier refuse, as in the direct variant;
            // exceptions from this probe are ignored.
            Class<?> certCheckerClass = Class.forName("com.bun.miitmdid.core.CertChecker", true, classLoader);
            if (certCheckerClass != null) 
            {
                // Not used when CertChecker is present
                return false;
            }
        } 
        catch (Exception e) 
        {
        }
        try 
        {
            Class<?> identifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // A missing InitSdk throws NoSuchMethodException, which the catch turns into false.
            Method initSdk = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifierListenerClass);
            if (initSdk == null) 
            {
                return false;
            }
            // Runs only after the InitSdk lookup succeeds, so checking availability has this side
            // effect on the context; failures inside initEntry are swallowed and do not change the
            // returned true.
            initEntry();
        } 
        catch (Exception e) 
        {
            e.getMessage();
            return false;
        }
        return true;
    }
    
    public final void initEntry()
    {
        try 
        {
            Class<?> cJLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntry   = cJLibrary.getDeclaredMethod("InitEntry", Context.class);
            // InitEntry is called on a fresh JLibrary made with its no-argument constructor; a
            // missing class or method silently skips this step.
            initEntry.invoke(cJLibrary.getConstructor().newInstance(), context);
        } 
        catch (ClassNotFoundException | NoSuchMethodException e) 
        {
        } 
        catch (IllegalAccessException e) 
        {
            e.getMessage();
        } 
        catch (InstantiationException e) 
        {
            e.getMessage();
        } 
        catch (InvocationTargetException e) 
        {
            e.getMessage();
        }
    }
	 
    public ReflectionMiitSupplier(Context context)
	{
		this.context     = context;
		// context must be non-null because getClassLoader is called on it; classLoader is used
		// only for the CertChecker probe and createListener.
		this.classLoader = context.getClassLoader();
	}
	@Override
	public void loadIdentifier(IGetter getter)
	{
		int errorCode = 0;
        try 
        {   
        	Object helper = null;
            Class<?> identifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Constructor<?> con = mdidSdkHelperClass.getConstructor(boolean.class);
            if (con != null)
            {
                // The helper is created with the argument true and then receives the InitSdk call
                // below.
                helper = con.newInstance(true);
            }
            else
            {
                errorCode = 1008615;
            }

            if (helper != null)
            {
                Method initSdk = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifierListenerClass);
                if (initSdk == null) 
                {
                    errorCode = 1008615;
                }
                else
                {
                  Object listener = createListener(getter, "com.bun.supplier.IIdentifierListener", classLoader);
                  if (listener != null) 
                  {
                      // The int returned by InitSdk becomes the result code judged below, while
                      // every caught reflective exception yields 1008615 instead.
                      errorCode = (int) initSdk.invoke(helper, context, true, listener);
                  }
                  else
                  {
                      errorCode = 1008615;
                  }
                }
            }
            else
            {
                errorCode = 1008615;
            }
        }
        catch (ClassNotFoundException e) 
        {
            e.getMessage();
            errorCode = 1008615;
        }
        catch (InstantiationException e) 
        {
            e.getMessage();
            errorCode = 1008615;
        } 
        catch (InvocationTargetException e) 
        {
            e.getMessage();
            errorCode = 1008615;
        } 
        catch (NoSuchMethodException e) 
        {
            e.getMessage();
            errorCode = 1008615;
        }
        catch (IllegalAccessException e) 
        {
            e.getMessage();
            errorCode = 1008615;
        }

        // These result codes are reported to the getter as failures
        if (errorCode == 1008612
            || errorCode == 1008613
            || errorCode == 1008611
            || errorCode == 1008615)
        {
            // Codes other than the four listed, including 0, return without any callback.
            if (getter != null)
            {
                getter.onOAUIDGetFail(new OaidException("get oauid error code:" + errorCode));
            }
        }
	}
}
