/*
 * Obtains a device identifier by loading the com.bun.miitmdid helper classes through the context's
 * class loader and calling their InitSdk method reflectively, passing a listener built by
 * createListener. isSupported is a probe meant to run before loadIdentifier. It refuses when a
 * CertChecker class is present, and otherwise requires the helper class, the listener interface
 * and the InitSdk signature to resolve. loadIdentifier folds every reflective failure into one
 * code and reports certain codes to the getter as failures.
 */
package oaid.sdk.device.identifier.supplier.miit;

import android.content.Context;

import com.xx.commom.gid.IGetter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import oaid.sdk.device.identifier.IdentifierSupplier;
import oaid.sdk.device.identifier.OaidException;

public class DirectMiitSupplier extends BaseMiitSupplier implements IdentifierSupplier 
{
	/**
	 * Set from the context in the constructor; each Class.forName here resolves through it with
	 * class initialisation enabled.
	 */
	public ClassLoader classLoader;
	public Context context;
	@Override
	public void loadIdentifier(IGetter getter)
	{
		int errorCode = 0;
        try 
        {
            Class<?> identifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener", true, classLoader);
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);
            if (mdidSdkHelperClass != null && identifierListenerClass != null) 
            {
                Object helper = mdidSdkHelperClass.getConstructor().newInstance();
                Method initSdk = mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifierListenerClass);
                Object listener = createListener(getter, "com.bun.miitmdid.interfaces.IIdentifierListener", classLoader);
                if (listener != null) 
                {
                    // The value InitSdk returns is unboxed into the result code checked below.
                    errorCode = (int) initSdk.invoke(helper, context, true, listener);
                }
                else
                {
                    errorCode = 1008615;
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
            // Every caught reflective exception sets the same code 1008615, so the getter cannot
            // tell which step failed.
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
        if (errorCode == 1008612 || errorCode == 1008613 || errorCode == 1008611 || errorCode == 1008615)
        {
        	// A code outside the four listed, such as 0, ends the method with no callback, and a
        	// null getter gets none either.
        	if (getter != null)
            {
        		getter.onOAUIDGetFail(new OaidException("get oauid error code:" + errorCode));
            }
        }
	}
	@Override
	public boolean isSupported() 
	{
		boolean result = true;
        try 
        {
            // If CertChecker loads, the method returns false before the other checks; any
            // exception from this probe is ignored and the checks go on.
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
            Class<?> identifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener", true, classLoader);
            Class<?> mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);
            // getDeclaredMethod throws NoSuchMethodException instead of returning null, so a
            // missing InitSdk signature reaches the catch and sets result to false.
            if (mdidSdkHelperClass == null || identifierListenerClass == null
                || mdidSdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifierListenerClass) == null) 
            {
               return false;
            }
        } catch (Exception e) 
        {
            e.getMessage();
            result = false;
        }
        return result;
	}
	public DirectMiitSupplier(Context context) 
	{
		this.context     = context;
		// context must be non-null, since getClassLoader is called on it.
		this.classLoader = context.getClassLoader();
	}

}
