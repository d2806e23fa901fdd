/*
 * Robolectric tests of ActivityDNSsettings. Choosing custom DNS, entering two servers in the
 * dialog and picking a server from the list are all kept in AppSettings. A fresh screen shows them
 * again, and JallalorVpnService.getDnsServers reflects them. An invalid second address is refused
 * with a dialog, while the valid first one is stored.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jallalor.logic.JallalorVpnService;
import com.jallalor.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.util.Arrays;

import static com.jallalor.design.activities.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DnsSettingsTest {

    @Test
    public void dnsChoiceAndServersAreKeptAndShownAgain() throws Exception {
        ActivityDNSsettings dns = Robolectric.buildActivity(ActivityDNSsettings.class).setup().get();
        // System DNS is the default. Checking the custom button unticks it, so the radio buttons
        // behave as one group.
        assertTrue(((RadioButton) dns.findViewById(R.id.systemDNSsettings)).isChecked());

        ((RadioButton) dns.findViewById(R.id.customerDNSsettings)).setChecked(true);
        assertFalse(((RadioButton) dns.findViewById(R.id.systemDNSsettings)).isChecked());

        dns.findViewById(R.id.editCustomerDNS).performClick();
        // The dialog's view is a LinearLayout with the primary field as child 0 and the secondary
        // field as child 1.
        LinearLayout fields = (LinearLayout) shadowOf(Screens.dialog()).getView();
        ((EditText) fields.getChildAt(0)).setText("10.0.0.53");
        ((EditText) fields.getChildAt(1)).setText("2001:db8::53");
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);

        dns.findViewById(R.id.DNSSettingsMoreButton).performClick();
        ListView servers = (ListView) shadowOf(Screens.dialog()).getView();
        // Item 1 of the server list is the one later shown as Quad9, with primary 9.9.9.9.
        shadowOf(servers).performItemClick(1);

        // A new screen reads everything back from the settings, which proves the choices were
        // saved and not just held by the first screen.
        dns = Robolectric.buildActivity(ActivityDNSsettings.class).setup().get();
        assertTrue(((RadioButton) dns.findViewById(R.id.customerDNSsettings)).isChecked());
        // Choice 1 is the value stored while the custom button is checked.
        assertEquals(1, AppSettings.getInstance().getDnsChoice());
        assertEquals("10.0.0.53", text(dns, R.id.primaryCustomerDNS));
        assertEquals("2001:db8::53", text(dns, R.id.secondaryCustomerDNS));
        assertEquals("Quad9", text(dns, R.id.titleSelectedDNS));
        assertEquals("9.9.9.9", text(dns, R.id.primarySelectedDNS));
        assertEquals(Arrays.asList(InetAddress.getByName("10.0.0.53"), InetAddress.getByName("2001:db8::53")), JallalorVpnService.getDnsServers());
        ((RadioButton) dns.findViewById(R.id.fromListDNSsettings)).setChecked(true);
        assertEquals(InetAddress.getByName("9.9.9.9"), JallalorVpnService.getDnsServers().get(0));
    }

    @Test
    public void anInvalidAddressIsRefusedAndTheValidOneKept() {
        ActivityDNSsettings dns = Robolectric.buildActivity(ActivityDNSsettings.class).setup().get();
        // dns.example is not a literal address. The first value is stored, the second is stored as
        // empty, and dns.example is named in the error dialog's message.
        dns.setDnsServers("192.168.1.1", "dns.example");
        assertEquals("192.168.1.1", AppSettings.getInstance().getPrimaryCustomDns());
        assertEquals("", AppSettings.getInstance().getSecondaryCustomDns());
        assertEquals(dns.getString(R.string.incorrect_dns_server) + " dns.example",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
