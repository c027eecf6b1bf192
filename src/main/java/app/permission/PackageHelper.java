/*
 * Wraps the Context's PackageManager and permission checks behind instance methods. It also
 * answers two questions about the app in a Binder call: whether that calling app is an instant
 * app, and whether a package name belongs to a uid. Lookups that name a missing package throw
 * PackageManager.NameNotFoundException to the caller.
 */
package app.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import androidx.core.util.Pair;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import k4.m_2;

public class PackageHelper {

    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * checkCallingOrSelfPermission tests the calling process during an IPC and this process
     * otherwise, returning a PackageManager permission constant.
     */
    public int checkSelfPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    @ResultIgnorabilityUnspecified
    public int checkPackagePermission(String permission, String callingPackage) {
        return context.getPackageManager().checkPermission(permission, callingPackage);
    }

    @ResultIgnorabilityUnspecified
    public ApplicationInfo getApplicationInfo2(String callingPackage, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(callingPackage, flags);
    }

    public CharSequence getApplicationLabel2(String callingPackage) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(callingPackage, 0));
    }

    @ResultIgnorabilityUnspecified
    public Pair<CharSequence, Drawable> getAppLabelAndIcon(String callingPackage) throws PackageManager.NameNotFoundException {
        // One ApplicationInfo lookup feeds both the label and the icon, which come back as the
        // first and second members of the Pair.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(callingPackage, 0);
        return Pair.create(context.getPackageManager().getApplicationLabel(applicationInfo), context.getPackageManager().getApplicationIcon(applicationInfo));
    }

    @ResultIgnorabilityUnspecified
    public PackageInfo getPackageInfo2(String callingPackage, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(callingPackage, flags);
    }

    public boolean isCallerInstantApp() {
        // A call from this process's own uid uses the cached InstantAppCheck result. Other callers
        // are resolved by uid to a package name only when m_2.i() is true; an unknown uid or a
        // false m_2.i() yields false.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppCheck.isInstantApp2(context);
        }
        if (m_2.i()) {
            String pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (pkgName != null) {
                return context.getPackageManager().isInstantApp(pkgName);
            }
        }
        return false;
    }

    /**
     * Checks whether the given package belongs to the given uid.
     *
     * @param callingUid     The callers UID
     * @param callingPackage The callers package
     * @return true if the package is matched with uid.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int callingUid, String callingPackage) {
        // When m_2.d() is true, AppOpsManager.checkPackage throws SecurityException on a mismatch,
        // which becomes false. A missing service throws NullPointerException, which this catch
        // does not take.
        if (m_2.d()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    appOpsManager.checkPackage(callingUid, callingPackage);
                    return true;
                } else {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
            } catch (SecurityException ex) {
                return false;
            }
        } else {
            // Otherwise the package must appear among the uid's packages, and a null package name
            // or null array gives false. Example: if the uid has packages {a, b} and
            // callingPackage is b, the result is true.
            String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
            if (callingPackage != null && packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    if (callingPackage.equals(packages[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
