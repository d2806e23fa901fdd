/*
 * Snapshots a text file as a File whose contents are read once at construction and kept in
 * content, so the object can be parcelled and rebuilt elsewhere without touching disk again. The
 * parcel carries the absolute path first and the content second, and the parcel constructor reads
 * them back in that same order.
 */
package com.jallalor.logic.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {

    public final String content;
    public static final Parcelable.Creator<ProcFile> CREATOR = new ProcFileCreator();

    /**
     * Joins lines with "\n" and drops the final line ending, so a file holding "a\nb\n" gives
     * "a\nb"; read errors propagate, while errors on close are ignored.
     */
    static String readFile(String path) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            String delim = "";
            while (line != null) {
                builder.append(delim).append(line);
                delim = "\n";
                line = reader.readLine();
            }
            return builder.toString();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
    }

    protected ProcFile(Parcel in) {
        super(in.readString());
        content = in.readString();
    }


    protected ProcFile(String path) throws IOException {
        super(path);
        content = readFile(path);
    }

    /**
     * Reports the character count of the stored content, not the byte size of the file on disk.
     */
    @Override
    public long length() {
        return content.length();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(content);
    }
}
