/*
 * Callable reference to isServiceEnabled on ServiceEnabledState that decides whether a service
 * component is enabled under a PackageManager. An explicit enabled setting gives true. The default
 * setting is answered from the manifest's enabled flag and cached in
 * ServiceEnabledState.ENABLED_CACHE. Every other setting gives false. The shared cache is locked
 * only around each single get and put.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;

import androidx.work.Logger;

import java.util.HashMap;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class IsServiceEnabledFunction extends FunctionReferenceImpl implements Function2 {
    /**
     * Singleton reference of arity 2, whose descriptor names the target's JVM signature: a
     * PackageManager and a ComponentName in, a boolean out.
     */
    public static final IsServiceEnabledFunction INSTANCE = new IsServiceEnabledFunction(2, ServiceEnabledState.class, "isServiceEnabled", "isServiceEnabled(Landroid/content/pm/PackageManager;Landroid/content/ComponentName;)Z", 1);

    public IsServiceEnabledFunction(int i, Class owner, String name, String signature, int flags) {
        super(i, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj0, Object obj1) {
        PackageManager pm = (PackageManager) obj0;
        ComponentName serviceComponent = (ComponentName) obj1;

        // Calling getClass() on each argument throws NullPointerException for a null argument
        // before any lookup happens.
        pm.getClass();
        serviceComponent.getClass();

        int enabledSetting = pm.getComponentEnabledSetting(serviceComponent);
        boolean isEnabled = false;

        if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            // Default state: answer from the manifest, cached per component.
            HashMap<ComponentName, Boolean> cache = ServiceEnabledState.ENABLED_CACHE;
            Boolean cached;
            synchronized (cache) {
                cached = cache.get(serviceComponent);
            }
            // The lock is released during the PackageManager query, so two threads that miss the
            // cache at the same time may both query and both store.
            if (cached != null) {
                isEnabled = cached;
            } else {
                try {
                    // With MATCH_DISABLED_COMPONENTS a manifest entry declared disabled is
                    // still found and reports enabled as false.
                    ComponentInfo service = pm.getServiceInfo(serviceComponent, PackageManager.MATCH_DISABLED_COMPONENTS);
                    if (service != null) {
                        isEnabled = service.enabled;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A component missing from the manifest is logged and then cached as false, so
                    // later calls skip the lookup.
                    Logger.get().debug(ServiceEnabledState.TAG, serviceComponent.getClassName() + " could not be found in manifest", e);
                }
                synchronized (cache) {
                    cache.put(serviceComponent, isEnabled);
                }
            }
        } else if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            // Only an explicit enabled setting reaches here. Any other non-default setting, such
            // as disabled, leaves isEnabled false and bypasses the cache.
            isEnabled = true;
        }
        return isEnabled;
    }
}
