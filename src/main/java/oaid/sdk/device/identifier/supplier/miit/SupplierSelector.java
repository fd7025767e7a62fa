/*
 * Chooses one identifier supplier at construction, trying the direct supplier, then the reflection
 * supplier, then FallbackSupplier, and forwards isSupported and loadIdentifier to that choice.
 */
package oaid.sdk.device.identifier.supplier.miit;

import android.content.Context;

import com.xx.commom.gid.IGetter;

import oaid.sdk.device.identifier.IdentifierSupplier;
import oaid.sdk.device.identifier.supplier.FallbackSupplier;

public class SupplierSelector implements IdentifierSupplier
{

	public final Context context;
	public IdentifierSupplier delegate;
	@Override
	public boolean isSupported()
	{
		if(context == null)
		{
			return false;
		}
		return delegate.isSupported();
	}
	public final IdentifierSupplier createDelegate() 
	{
        IdentifierSupplier directMiitSupplier = new DirectMiitSupplier(context);
        if (directMiitSupplier.isSupported()) 
        {
            return directMiitSupplier;
        }
        ReflectionMiitSupplier reflectionMiitSupplier = new ReflectionMiitSupplier(context);
        // This probe may run the reflection supplier's initEntry.
        if (reflectionMiitSupplier.isAvailable()) 
        {
            return reflectionMiitSupplier;
        }
        return new FallbackSupplier();
    }
	public SupplierSelector(Context context) 
	{
		this.context  = context;
		// context is assigned first because createDelegate hands it to each candidate; selection
		// runs once, so later calls never re-probe.
		this.delegate = createDelegate();
	}
	@Override
	public void loadIdentifier(IGetter getter)
	{
		// A null context or getter returns without any callback to the getter.
		if(context == null || getter == null)
		{
			return;
		}
		delegate.loadIdentifier(getter);
	}

}
