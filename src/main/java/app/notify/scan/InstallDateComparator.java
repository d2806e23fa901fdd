/*
 * Orders InstalledApp entries with the newest install first: 1 when a1 is earlier than a2, -1 when
 * later, 0 when equal. The adapter argument is ignored.
 */
package app.notify.scan;

import java.util.Comparator;

public class InstallDateComparator implements Comparator
{
    public InstallDateComparator(AppListAdapter adapter) {
    }

    @Override
    public int compare(Object o1 , Object o2)
    {
        InstalledApp a1 = (InstalledApp) o1;
        InstalledApp a2 = (InstalledApp) o2;


            return a1.getInstallDate().before(a2.getInstallDate()) ? 1 : a1.getInstallDate().after(a2.getInstallDate()) ? -1 : 0;

    }
}
