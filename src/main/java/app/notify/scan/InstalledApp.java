/*
 * Holds one scanned package, its first-install date and the set of ad networks found in it.
 * AdModuleScanner creates one per matching package and calls addModule for each match, and the
 * adapter reads the date, the package info and the modules for display.
 */
package app.notify.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class InstalledApp implements Serializable
{
    private Date installDate;
    private PackageInfo mPackageInfo;
    /**
     * A set, so adding the same network twice keeps a single entry.
     */
    private Set<AdNetwork> mModuleSet;
    private PackageManager packageManager;

    /**
     * The module set and date are copied, so the clone can gain modules without changing this
     * instance. PackageInfo and packageManager are shared between the two.
     */
    @Override
    public InstalledApp clone() {
        InstalledApp instance = new InstalledApp(mPackageInfo);
        instance.installDate = new Date(installDate.getTime());

        instance.packageManager = packageManager;

        instance.mModuleSet = new HashSet<>(mModuleSet);
        return instance;
    }

    public InstalledApp(PackageInfo packageInfo) {
        mPackageInfo = packageInfo;
        mModuleSet = new HashSet<AdNetwork>();
        File file = new File(packageInfo.applicationInfo.sourceDir);

        // firstInstallTime is in milliseconds since the epoch; the adapter hides dates older than
        // three years.
        long installTime = mPackageInfo.firstInstallTime;
        installDate = new Date(installTime);
    }

    public void addModule(AdNetwork module) {
        mModuleSet.add(module);
    }

    public Date getInstallDate() {
        return installDate;
    }

    /**
     * Returns a fresh list on each call, in HashSet iteration order, so callers can change it
     * without touching the set.
     */
    public List<AdNetwork> getModules() {
        ArrayList<AdNetwork> moduleList = new ArrayList<AdNetwork>();
        if (mModuleSet != null && mModuleSet.size() > 0)
            moduleList.addAll(mModuleSet);
        return moduleList;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null || obj.getClass() != InstalledApp.class))
            return false;
        // object must be InstalledApp at this point
        InstalledApp instance = (InstalledApp) obj;
        // Equality compares the module set and the PackageInfo but not the install date; hashCode
        // uses the same two fields so that the two methods stay consistent.
        return (Objects.equals(mModuleSet, instance.mModuleSet) && Objects.equals(mPackageInfo, instance.mPackageInfo));
    }

    @Override
    public int hashCode() {
        return Objects.hash(mModuleSet, mPackageInfo);
    }
}
