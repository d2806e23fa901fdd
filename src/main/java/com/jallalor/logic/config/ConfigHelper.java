/*
 * One application-wide instance holds the UpdateItem rows plus the checked, checking and
 * updatingAll flags that both screens poll. checkForUpdates fills the rows from the server's
 * index; download and updateAll fetch a list into the cache, and install moves it into the files
 * directory. cancel and stopAll only set flags that the running loops poll. All network work runs
 * on AppExecutors.background, and the row states used are 0, 1 while downloading, 2 once
 * downloaded, 3 once installed and 5 after a failure.
 */
package com.jallalor.logic.config;

import android.content.Context;
import android.net.Uri;

import com.jallalor.config.ActivationManager;
import com.jallalor.design.activities.listviewitems.UpdateItem;
import com.jallalor.logic.utils.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

/**
 * The filter lists' updates. The server's "filters" lists the lists it has, a line "ID SIZE TIME"
 * each (TIME in ms); "filters/ID" is a list. A list is downloaded into the app's cache and installed
 * where the filters are read from, the app's files ("domains/ID"). The filters screen and the
 * updates screen share the one helper.
 */
public class ConfigHelper {
    private static ConfigHelper instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Replaced as a whole array and never edited in place, so a reader always sees a complete
     * list.
     */
    private volatile UpdateItem[] items = new UpdateItem[0];
    private volatile boolean checked;
    private volatile boolean checking;
    private volatile boolean updatingAll;

    private ConfigHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigHelper getInstance(Context context, boolean updates) {
        // The first caller's context is the one kept; later calls return the same instance
        // whatever they pass.
        if (instance == null) instance = new ConfigHelper(context);
        return instance;
    }

    public UpdateItem[] getUpdateItems() {
        return items;
    }

    public boolean isUpdateChecked() {
        return checked;
    }

    /** A check, or an update of all lists, is running. */
    public boolean isUpdating() {
        return checking || updatingAll;
    }

    private String url(String path) {
        return Uri.parse(ActivationManager.getServerUrl()).buildUpon().appendEncodedPath(path).build().toString();
    }

    private File installed(int id) {
        return new File(context.getFilesDir(), "domains/" + id);
    }

    /** The ids of the lists installed, in order. */
    public List<Integer> getInstalledFilters() {
        List<Integer> ids = new ArrayList<>();
        String[] names = new File(context.getFilesDir(), "domains").list();
        // Every file name in domains has to be an integer, or Integer.valueOf throws; a missing
        // directory gives an empty list.
        for (String name : names == null ? new String[0] : names) ids.add(Integer.valueOf(name));
        Collections.sort(ids);
        return ids;
    }

    /** The rule lines of an installed list. */
    public List<String> getRules(int id) throws IOException {
        return FileUtils.readLines(installed(id), StandardCharsets.UTF_8);
    }

    private File downloaded(int id) {
        return new File(context.getCacheDir(), "filters/" + id);
    }

    /** Asks the server in the background; a list already installed at its date is shown installed. */
    public void checkForUpdates() {
        checking = true;
        AppExecutors.background.execute(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url("filters")).build()).execute()) {
                List<UpdateItem> found = new ArrayList<>();
                for (String line : response.body().string().split("\n")) {
                    String[] fields = line.trim().split(" ");
                    // Lines with fewer than three fields, such as a blank last line, are skipped.
                    if (fields.length < 3) continue;
                    int id = Integer.parseInt(fields[0]);
                    long time = Long.parseLong(fields[2]);
                    // An installed file modified at or after the server's time counts as current:
                    // time 1000 with lastModified 1500 gives 3, and a missing file has
                    // lastModified 0, so it gives 0.
                    found.add(new UpdateItem(id, Integer.parseInt(fields[1]), new Date(time), installed(id).lastModified() >= time ? 3 : 0));
                }
                items = found.toArray(new UpdateItem[0]);
                // Reached only when nothing threw; checked is true only for status 200.
                checked = response.code() == 200;
            } catch (IOException | RuntimeException e) {
                // Errors are only printed, and the previous rows and checked value then stay as
                // they were.
                e.printStackTrace();
            }
            // Cleared after either outcome caught above, so isUpdating drops back to false.
            checking = false;
        });
    }

    /** Downloads the list, showing its progress; a cancelled download goes back to state 0. */
    private void fetch(UpdateItem item) {
        // Cancel and progress are reset first, so a row that was cancelled earlier can be
        // downloaded again.
        item.setCancelled(false);
        item.setProgress(0);
        item.setState(1);
        File file = downloaded(item.getFilterId());
        // Creates the cache's filters directory, which FileOutputStream needs to exist.
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url("filters/" + item.getFilterId())).build()).execute();
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(file)) {
            if (response.code() != 200) throw new IOException("HTTP " + response.code());
            byte[] buffer = new byte[4096];
            long done = 0;
            // Cancellation is polled once per 4096-byte chunk; bytes already written stay in the
            // cache file.
            for (int n; (n = in.read(buffer)) != -1 && !item.isCancelled(); ) {
                out.write(buffer, 0, n);
                done += n;
                // The percentage is taken against the size from the index, so 2048 of 8192 bytes
                // gives 25; Math.max keeps a zero size from dividing by zero.
                item.setProgress((int) (100 * done / Math.max(1, item.getSize())));
            }
            // A cancelled fetch goes back to 0 instead of 2, so updateAll does not install it.
            item.setState(item.isCancelled() ? 0 : 2);
        } catch (IOException e) {
            // A non-200 answer also ends here, through the IOException thrown above.
            item.setState(5);
        }
    }

    public boolean download(UpdateItem item) {
        // Returns true at once; the outcome arrives later through the item's state.
        AppExecutors.background.execute(() -> fetch(item));
        return true;
    }

    public boolean cancel(UpdateItem item) {
        item.setCancelled(true);
        return true;
    }

    /** Puts the downloaded list in place of the installed one. */
    public boolean install(UpdateItem item) {
        File target = installed(item.getFilterId());
        target.getParentFile().mkdirs();
        // renameTo moves the file from the cache; it fails, for example, when nothing was
        // downloaded, and the row is then marked 5.
        if (!downloaded(item.getFilterId()).renameTo(target)) {
            item.setState(5);
            return false;
        }
        item.setState(3);
        ActivationManager.getInstance().setLastUpdate(System.currentTimeMillis());
        return true;
    }

    /** Downloads and installs, one after another, each list not installed yet, until stopAll. */
    public void updateAll() {
        updatingAll = true;
        AppExecutors.background.execute(() -> {
            for (UpdateItem item : items) {
                // stopAll clears this flag; the loop checks it only before each list, so the
                // current list first finishes or is cancelled.
                if (!updatingAll) break;
                if (item.getState() == 3) continue;
                fetch(item);
                // Only a fetch that completed with state 2 is installed; cancelled and failed rows
                // are left as they are.
                if (item.getState() == 2) install(item);
            }
            updatingAll = false;
        });
    }

    public void stopAll() {
        updatingAll = false;
        for (UpdateItem item : items) {
            // Only rows downloading at this moment are cancelled; finished downloads keep state 2.
            if (item.getState() == 1) cancel(item);
        }
    }
}
