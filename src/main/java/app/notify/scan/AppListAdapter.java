/*
 * Binds a list of InstalledApp entries to rows that show the icon, label, package name, APK size,
 * install date and up to four detected ad-network names. items is filled from outside. getView
 * inflates a row once, caches its child views as tags keyed by view id, and then rebinds every
 * field for the current item. Each network name view is tagged with its AdNetwork and gets a click
 * listener that calls openSearch, which opens a web search for that name through the main
 * activity.
 */
package app.notify.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallalor.MainActivity;
import com.jallalor.R;

import core.util.CoreUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * this is the custom list adapter
 */
public class AppListAdapter extends BaseAdapter {
    /**
     * Backing data: getCount, getItem and getView all index this list directly, and callers fill
     * or change it from outside.
     */
    public List<InstalledApp> items = new ArrayList<InstalledApp>();

    public LayoutInflater inflater;

    /**
     * Shared by all adapters; formats install dates as a four-digit year, month and day separated
     * by dots.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy.MM.dd");

    public PackageManager packageManager;

    public HashMap<String, Drawable> iconCache;

    public AppListAdapter(Context context) {

        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        packageManager = context.getPackageManager();

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity) context;

        iconCache = new HashMap<String, Drawable>();
    }

    /**
     * @return The number of items in the list
     */
    @Override
    public int getCount() {

        return items.size();
    }

    /**
     * @param position The position of the item within the adapter's data set
     * @return The item at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever items is reordered.
        return position;
    }

    @Override
    @SuppressLint({"ViewTag", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row's child views are kept as tags to avoid unnecessary
        // calls to findViewById() on each row.
        View holder = convertView;

        // When view is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied
        // by ListView is null.
        InstalledApp app = items.get(position);

        View view;

        // A null convertView means no recycled row is available. A recycled row already carries
        // the child-view tags set below, so they are only stored once per inflated row.
        if (holder == null) {
            // inflate the row layout
            try {
                holder = inflater.inflate(R.layout.row_det, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Store references to the child views
            // we want to bind in the UI.
            holder.setTag(R.id.imageViewAppIcon, holder
                    .findViewById(R.id.imageViewAppIcon));
            holder.setTag(R.id.textViewTitle, holder
                    .findViewById(R.id.textViewTitle));
            holder.setTag(R.id.textViewContent, holder
                    .findViewById(R.id.textViewContent));
            holder.setTag(R.id.textViewSize, holder.findViewById(R.id.textViewSize));
            holder.setTag(R.id.textViewDate, holder.findViewById(R.id.textViewDate));
            holder.setTag(R.id.textViewApp0, holder.findViewById(R.id.textViewApp0));
            holder.setTag(R.id.textViewApp1, holder.findViewById(R.id.textViewApp1));
            holder.setTag(R.id.textViewApp2, holder.findViewById(R.id.textViewApp2));
            holder.setTag(R.id.textViewApp3, holder.findViewById(R.id.textViewApp3));
        }

        // The plain tag holds the bound item. It is separate from the id-keyed tags, which keep
        // pointing at the child views.
        holder.setTag(app);

        view = holder;

        {
            ((TextView) view.getTag(R.id.textViewSize)).setVisibility(View.VISIBLE);
            // Visibility is reset first because a recycled row may have had its size or date
            // hidden for an earlier item.
            view.findViewById(R.id.textViewSize).setVisibility(View.VISIBLE);

            ((TextView) view.getTag(R.id.textViewDate)).setVisibility(View.VISIBLE);
            view.findViewById(R.id.viewDate).setVisibility(View.VISIBLE);

            PackageInfo packageInfo = app.getPackageInfo();
            // The size shown is the length of the APK at sourceDir.
            File file = new File(packageInfo.applicationInfo.sourceDir);

            // In order for labels and icons display to the user, we must call
            // loadLabel() and loadIcon() for the resolveInfo object.

            Drawable icon = iconCache.get(packageInfo.packageName);
            if (icon == null) {
                icon = packageInfo.applicationInfo.loadIcon(packageManager);
            }
            ((ImageView) view.getTag(R.id.imageViewAppIcon)).setImageDrawable(icon);
            ((TextView) view.getTag(R.id.textViewTitle)).setText(packageInfo.applicationInfo
                    .loadLabel(packageManager));
            ((TextView) view.getTag(R.id.textViewContent)).setText(packageInfo.packageName);

            String sizeStr = null;

            long sizeL = 0;
            // sizeRead starts true, so a missing file still shows "0 Byte"; only an exception from
            // length() hides the size.
            boolean sizeRead = true;
            if (file.exists()) {
                try {
                    sizeL = file.length();
                } catch (Exception e) {
                    sizeRead = false;
                }
            }

            if (sizeRead) {
                // Worked example: 5,300,000 bytes divides to 5175 and then to 5, which is two
                // steps, so sizeTags[2] gives "5 MB". Integer division drops the remainder at each
                // step.
                long divider = 1024;
                long size = sizeL;
                int sizeDivideCount = 0;
                // reduce the size to the largest unit in which it is still at least 1
                while (size / divider > 0) {
                    size = size / divider;
                    sizeDivideCount++;
                }

                String[] sizeTags = {"Byte", "KB", "MB", "GB"};
                sizeStr = size + " " + sizeTags[sizeDivideCount];
            }

            // sizeStr is null only when the length could not be read; in that case the size view
            // is hidden.
            if (CoreUtils.isNotEmpty(sizeStr)) {
                ((TextView) view.getTag(R.id.textViewSize)).setText(sizeStr);
            } else {
                ((TextView) view.getTag(R.id.textViewSize)).setVisibility(View.GONE);
                view.findViewById(R.id.textViewSize).setVisibility(View.GONE);
            }


            String date = null;

            Date installDate = app.getInstallDate();
            if (installDate != null) {
                // The cutoff is three years before now. An older install date leaves date null, so
                // the date views are hidden.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(System.currentTimeMillis()));
                cal.add(Calendar.YEAR, -3);

                // !before accepts dates at or after the cutoff, including dates later than now.
                if (!installDate.before(cal.getTime())) {
                    date = dateFormat.format(installDate);
                }
            }

            if (CoreUtils.isNotEmpty(date)) {
                ((TextView) view.getTag(R.id.textViewDate)).setText(date);
            } else {
                ((TextView) view.getTag(R.id.textViewDate)).setVisibility(View.GONE);
                // Hides both the date text and the viewDate view, matching the two views made
                // visible at the top of the bind.
                view.findViewById(R.id.viewDate).setVisibility(View.GONE);
            }

            {
                // getModules builds its list from a HashSet, so the names in a row follow hash
                // order, not the adModules order.
                List<AdNetwork> detList = app.getModules();
                TextView textViewApp0 = (TextView) view.getTag(R.id.textViewApp0);
                TextView textViewApp1 = (TextView) view.getTag(R.id.textViewApp1);
                TextView textViewApp2 = (TextView) view.getTag(R.id.textViewApp2);
                TextView textViewApp3 = (TextView) view.getTag(R.id.textViewApp3);

                // The underline is ORed into the existing flags, so binding a recycled row again
                // leaves it set only once.
                textViewApp0.setPaintFlags(textViewApp0.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textViewApp1.setPaintFlags(textViewApp1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textViewApp2.setPaintFlags(textViewApp2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textViewApp3.setPaintFlags(textViewApp3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                // Branches on the module count. One to three names fill the first slots, and the
                // last name is shown without a trailing comma. Unused slots in the first three are
                // hidden here, and the fourth slot is hidden after the branch.
                if (detList.size() == 1) {
                    AdNetwork adNetwork = detList.get(0);

                    textViewApp0.setText(adNetwork.name());
                    textViewApp0.setTag(adNetwork);
                    // A new listener is created on every bind. It only forwards to openSearch,
                    // which reads the AdNetwork tag set just above.
                    textViewApp0.setOnClickListener(new SingleModuleClickListener(this));
                    textViewApp0.setVisibility(View.VISIBLE);

                    textViewApp1.setVisibility(View.GONE);
                    textViewApp2.setVisibility(View.GONE);

                } else if (detList.size() == 2) {
                    AdNetwork adNetwork0 = detList.get(0);

                    textViewApp0.setText(adNetwork0.name() + ",");
                    textViewApp0.setTag(adNetwork0);
                    textViewApp0.setOnClickListener(new FirstOfTwoClickListener(this));

                    AdNetwork adNetwork1 = detList.get(1);

                    textViewApp1.setText(adNetwork1.name());
                    textViewApp1.setTag(adNetwork1);
                    textViewApp1.setOnClickListener(new SecondOfTwoClickListener(this));

                    textViewApp0.setVisibility(View.VISIBLE);
                    textViewApp1.setVisibility(View.VISIBLE);
                    textViewApp2.setVisibility(View.GONE);
                }

                else if (detList.size() == 3) {
                    AdNetwork adNetwork0 = detList.get(0);

                    textViewApp0.setText(adNetwork0.name() + ",");
                    textViewApp0.setTag(adNetwork0);
                    textViewApp0.setOnClickListener(new FirstOfThreeClickListener(this));

                    AdNetwork adNetwork1 = detList.get(1);

                    textViewApp1.setText(adNetwork1.name() + ",");
                    textViewApp1.setTag(adNetwork1);
                    textViewApp1.setOnClickListener(new SecondOfThreeClickListener(this));

                    AdNetwork adNetwork2 = detList.get(2);

                    textViewApp2.setText(adNetwork2.name());
                    textViewApp2.setTag(adNetwork2);
                    textViewApp2.setOnClickListener(new ThirdOfThreeClickListener(this));

                    textViewApp0.setVisibility(View.VISIBLE);
                    textViewApp1.setVisibility(View.VISIBLE);
                    textViewApp2.setVisibility(View.VISIBLE);
                }

                else {
                    // With zero modules this test fails, and the method returns without changing
                    // the text or visibility of the four name views.
                    if (detList.size() >= 4) {
                        AdNetwork adNetwork0 = detList.get(0);

                        textViewApp0.setText(adNetwork0.name() + ",");
                        textViewApp0.setTag(adNetwork0);
                        textViewApp0.setOnClickListener(new FirstOfFourClickListener(this));

                        AdNetwork adNetwork1 = detList.get(1);

                        textViewApp1.setText(adNetwork1.name() + ",");
                        textViewApp1.setTag(adNetwork1);
                        textViewApp1.setOnClickListener(new SecondOfFourClickListener(this));

                        AdNetwork adNetwork2 = detList.get(2);

                        textViewApp2.setText(adNetwork2.name() + ",");
                        textViewApp2.setTag(adNetwork2);
                        textViewApp2.setOnClickListener(new ThirdOfFourClickListener(this));

                        AdNetwork adNetwork3 = detList.get(3);

                        textViewApp3.setText(adNetwork3.name());
                        textViewApp3.setTag(adNetwork3);
                        textViewApp3.setOnClickListener(new FourthOfFourClickListener(this));

                        textViewApp0.setVisibility(View.VISIBLE);
                        textViewApp1.setVisibility(View.VISIBLE);
                        textViewApp2.setVisibility(View.VISIBLE);
                        textViewApp3.setVisibility(View.VISIBLE);
                    }
                    // Four or more modules show the first four and return here without reaching the
                    // hiding of textViewApp3 below.
                    return view;
                }

                // Reached only for one to three modules, none of which uses the fourth slot.
                textViewApp3.setVisibility(View.GONE);

            }
        }

        return view;
    }

    public void openSearch(View view) {
        // Searches start from the main activity rather than the adapter's context; if there is no
        // main activity, the click does nothing.
        Activity activity = MainActivity.GetMainActivity();
        if (activity != null) {
            try {
                AdNetwork detObj = (AdNetwork) view.getTag();

                if (detObj != null) {
                    // The query is the network's name() string appended to the search URL as it
                    // stands.
                    String urlFriendlyUri = "https://www.google.com/search?q=" + detObj.name();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlFriendlyUri));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
