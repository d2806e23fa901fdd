/*
 * Scans installed packages for components whose class names contain the name part of any listed ad
 * network, and groups the hits by package. call walks every installed package and reloads it with
 * its activities, services and receivers. It keeps only packages that are neither system nor
 * updated-system apps and that hold INTERNET permission, and passes each component array to
 * matchComponents. matchComponents creates or extends an InstalledApp in resultMap. resultMap
 * lives as long as the scanner, so a second call adds to the earlier results instead of starting
 * fresh.
 */
package app.notify.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AdModuleScanner implements Callable<Object> {

    /**
     * Static and shared by every scanner. Its order is the order in which matchComponents tests
     * the networks, but InstalledApp keeps them in a set, so that order is not preserved in the
     * result.
     */
    public static List<AdNetwork> adModules = new ArrayList<AdNetwork>();

    static {
        adModules.add(AdNetwork.TAd);

        adModules.add(AdNetwork.Adam);

        adModules.add(AdNetwork.AdMob);
        adModules.add(AdNetwork.AdMobService);

        adModules.add(AdNetwork.Dawin);
        adModules.add(AdNetwork.InMobi);

        adModules.add(AdNetwork.Adlib);
        adModules.add(AdNetwork.AppLift);
        adModules.add(AdNetwork.TapJoy);
        adModules.add(AdNetwork.MillennialMedia);
        adModules.add(AdNetwork.AppFlood);
        adModules.add(AdNetwork.MoPub);

        adModules.add(AdNetwork.ShallWeAd);

        adModules.add(AdNetwork.Mojise);

        adModules.add(AdNetwork.AirPush);

        adModules.add(AdNetwork.LeadBolt);

        adModules.add(AdNetwork.Moolah);
        adModules.add(AdNetwork.SendDroid);

        adModules.add(AdNetwork.AppLovin);
        adModules.add(AdNetwork.Appboy);
        adModules.add(AdNetwork.Amazon);
    }

    public PackageManager packageManager;
    /**
     * Keyed by package name, so a package gets at most one InstalledApp however many of its
     * components match.
     */
    public Map<String, InstalledApp> resultMap = new HashMap<String, InstalledApp>();

    public AdModuleScanner(Context context) {
        this.packageManager = context.getPackageManager();
    }

    @Override
    public Object call() {
        // Flag 0 returns packages without their component lists, so each one is fetched again
        // below with the component flags.
        List<PackageInfo> packageInfosAll =
                packageManager.getInstalledPackages(0);

        int size = packageInfosAll.size();
        for (int i = 0; i < size; i++) {
            // A failure on one package, for example NameNotFoundException when it is gone by the
            // time it is reloaded, skips only that package.
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        packageInfosAll.get(i).packageName,
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);

                // Each flag test compares the masked bits with the flag itself, so a package
                // passes only if neither bit is set. For example, flags with FLAG_SYSTEM set make
                // the first test false and skip the package.
                if (!(ApplicationInfo.FLAG_SYSTEM == (packageInfo.applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM)) &&
                        !(ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == (packageInfo.applicationInfo.flags
                                & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) &&
                        (packageManager.checkPermission(Manifest.permission.INTERNET,
                                packageInfo.packageName) ==
                                PackageManager.PERMISSION_GRANTED)) {
                    ActivityInfo[] activityInfos = packageInfo.activities;
                    ServiceInfo[] serviceInfos = packageInfo.services;
                    ActivityInfo[] receiverInfos = packageInfo.receivers;

                    // component arrays are null when a package declares none of that kind
                    if (activityInfos != null && activityInfos.length > 0) {
                        matchComponents(packageInfo, activityInfos);
                    }

                    if (serviceInfos != null && serviceInfos.length > 0) {
                        matchComponents(packageInfo, serviceInfos);
                    }

                    if (receiverInfos != null && receiverInfos.length > 0) {
                        matchComponents(packageInfo, receiverInfos);
                    }
                }
            }
            catch (Exception ignore) {}
        }

        // Returned as Object to fit Callable<Object>; the caller gets the map of package name to
        // InstalledApp.
        return resultMap;
    }

    public final void matchComponents(PackageInfo packageInfo, PackageItemInfo[] componentInfos) {
        for (PackageItemInfo componentInfo : componentInfos) {
            for (int i = 0; i < adModules.size(); ++i) {
                AdNetwork module = adModules.get(i);
                // This is a substring match: a component counts if getClassNamePart appears
                // anywhere in its name. One component can match several networks, and repeated
                // matches of the same network are absorbed by the InstalledApp set.
                if (componentInfo.name.indexOf(module.getClassNamePart()) >= 0) {
                    InstalledApp installedApp = resultMap.get(packageInfo.packageName);
                    if (installedApp == null) {
                        installedApp = new InstalledApp(packageInfo);
                        resultMap.put(packageInfo.packageName, installedApp);
                    }

                    installedApp.addModule(module);
                }
            }
        }
    }
}
