/*
 * Builds a set of domain strings once, when the class is initialized, from the raw resource
 * R.raw.etld. Each line is trimmed and blank lines are skipped. isReserved then answers membership
 * queries against that set.
 */
package com.jallalor.logic;

import com.jallalor.ApplicationEx;
import com.jallalor.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public class ReservedDomains {
    private static HashSet<String> domains;

    private static void loadDomains() {
        // The set is assigned before reading starts. If reading fails part way, the lines already
        // added stay in it.
        domains = new HashSet<String>();
        InputStream in = null;
        BufferedReader bufReader = null;
        try {
            in = ApplicationEx.getAppContext().getResources().openRawResource(R.raw.etld);
            bufReader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = bufReader.readLine()) != null) {
                line = line.trim();
                if (StringUtils.isBlank(line))
                    continue;
                domains.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e1) {
                }
            }
        }
    }

    static {
        loadDomains();
    }

    public static boolean isReserved(String domain) {
        if (domains == null)
            return false;

        // Exact, case-sensitive match. The query is not trimmed, so " example" and "example" are
        // looked up differently.
        return domains.contains(domain);
    }
}
