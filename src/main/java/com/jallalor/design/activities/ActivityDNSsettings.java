/*
 * Lets the user choose where DNS servers come from: the system ones, two typed-in custom servers,
 * or an entry picked from a list. The three radio buttons map to UserDNSChoice, whose integer
 * value is what AppSettings stores. refreshChoice ticks a radio from that value at creation and on
 * every resume, and onChoiceSelected writes a new value back. Custom servers arrive through
 * setDnsServers and are validated before they are saved and shown. A server picked from the list
 * arrives through onDnsSelected, which updates the four description views and saves it.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jallalor.design.utils.DnsChangeListener;
import com.jallalor.design.utils.DnsServerInfo;
import com.jallalor.design.utils.RadioGroupHelper;
import com.jallalor.logic.utils.ChoiceListener;
import com.jallalor.logic.utils.DnsSelectListener;
import com.jallalor.logic.utils.NativeUtil;
import com.jallalor.logic.utils.net.DnsValidator;
import com.jallalor.settings.AppSettings;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityDNSsettings
        extends Activity
        implements DnsChangeListener, ChoiceListener, DnsSelectListener {
    private static final Logger logger = LoggerFactory.getLogger(ActivityDNSsettings.class);
    private RadioButton systemRadio;
    private RadioButton customRadio;
    private RadioButton fromListRadio;
    /**
     * The settings singleton that every read and write on this screen goes through.
     */
    private AppSettings dnsSettings;
    /**
     * Set by refreshChoice from the stored code.
     */
    private UserDNSChoice choice;
    private TextView descriptionText;
    private TextView primarySelectedText;
    private LinearLayout selectedLayout;
    private TextView secondarySelectedText;
    private LinearLayout moreButtonLayout;
    private LinearLayout emptyAreaLayout;
    TextView primaryCustomText;
    TextView secondaryCustomText;
    private TextView titleText;
    private LinearLayout editCustomLayout;
    private TextView webpageLink;

    /**
     * One listener shared by the selected-server row, the more button and the empty area.
     */
    View.OnClickListener clickListener = new DnsRowClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_network_dns_new);

        ActionBar bar = getActionBar();

        bar.setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bar.setElevation(0);
        }

        int newColor = getResources().getColor(R.color.bg);

        bar.setBackgroundDrawable(new ColorDrawable(newColor));

        dnsSettings = AppSettings.getInstance();


        systemRadio = findViewById(R.id.systemDNSsettings);
        customRadio = findViewById(R.id.customerDNSsettings);
        fromListRadio = findViewById(R.id.fromListDNSsettings);

        editCustomLayout = findViewById(R.id.editCustomerDNS);
        primaryCustomText = findViewById(R.id.primaryCustomerDNS);
        secondaryCustomText = findViewById(R.id.secondaryCustomerDNS);

        // The custom fields start with the stored values; applyDns updates them later.
        primaryCustomText.setText(dnsSettings.getPrimaryCustomDns());
        secondaryCustomText.setText(dnsSettings.getSecondaryCustomDns());

        primarySelectedText = findViewById(R.id.primarySelectedDNS);
        secondarySelectedText = findViewById(R.id.secondarySelectedDNS);
        this.titleText = findViewById(R.id.titleSelectedDNS);
        this.descriptionText = findViewById(R.id.descriptionDNS);

        this.webpageLink = findViewById(R.id.openDNSWebpage);


        // The server stored as selected fills the title, both addresses and the description.
        DnsServerInfo selected = dnsSettings.getSelectedDns();

        titleText.setText(selected.getTitle());
        primarySelectedText.setText(selected.getPrimary());
        secondarySelectedText.setText(selected.getSecondary());
        descriptionText.setText(selected.getDescription());

        // Adds the underline flag while keeping the paint flags already set.
        this.titleText.setPaintFlags(this.titleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // The link listener is built with the server info read here at creation.
        this.webpageLink.setOnClickListener(new WebpageClickListener(this, selected));
        editCustomLayout.setOnClickListener(new EditCustomDnsClickListener(this));


        selectedLayout = findViewById(R.id.layoutSelectedDNS);
        selectedLayout.setOnClickListener(clickListener);

        moreButtonLayout = findViewById(R.id.DNSSettingsMoreButton);
        moreButtonLayout.setOnClickListener(clickListener);

        emptyAreaLayout = findViewById(R.id.DNSSettingsEmptyAria);
        emptyAreaLayout.setOnClickListener(clickListener);


        // Runs before the helper below is created, so these first ticks happen before this
        // activity is registered as the choice listener.
        refreshChoice();

        // Registers this activity as the ChoiceListener for the three radios.
        new RadioGroupHelper(new RadioButton[]{this.systemRadio, this.customRadio, this.fromListRadio}).setListener(this);
    }

    /**
     * Maps a radio id to its choice; an id that matches none of the three falls back to SYSTEM.
     */
    private UserDNSChoice choiceForId(int id) {
        if (id == systemRadio.getId()) {
            return UserDNSChoice.SYSTEM;
        } else if (id == customRadio.getId()) {
            return UserDNSChoice.USER_DEFINED;
        } else if (id == fromListRadio.getId()) {
            return UserDNSChoice.DNS_FROM_LIST;
        } else {
            return UserDNSChoice.SYSTEM;
        }
    }

    /**
     * Choices together with the integer codes kept in settings: 0 for system, 1 for user-defined,
     * 2 for from-list.
     */
    public enum UserDNSChoice {
        SYSTEM(0),
        USER_DEFINED(1),
        DNS_FROM_LIST(2);

        private int value;

        /**
         * The reverse of getValue. Any unknown code, such as 7 or -1, gives SYSTEM, so a bad
         * stored value shows the system choice.
         */
        public static UserDNSChoice fromValue(int index) {
            switch (index) {
                case 0:
                    return SYSTEM;
                case 1:
                    return USER_DEFINED;
                case 2:
                    return DNS_FROM_LIST;
                default:
                    return SYSTEM;
            }
        }

        UserDNSChoice(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }


    @Override
    public void setDnsServers(String dns1, String dns2) {
        applyDns(dns1, true);
        applyDns(dns2, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private void applyDns(String dns, boolean primary) {
        // Empty or invalid input leaves the stored value and the field unchanged and shows a
        // message that ends with the rejected text.
        if (StringUtils.isNotEmpty(dns) && DnsValidator.isValid(dns)) {
            if (primary) {
                dnsSettings.setPrimaryCustomDns(dns);

                primaryCustomText.setText(dns);
            } else {
                dnsSettings.setSecondaryCustomDns(dns);
                secondaryCustomText.setText(dns);
            }
        } else {
            NativeUtil.showMessage(this, getResources().getString(R.string.incorrect_dns_server) + " " + dns);
        }
    }

    /**
     * Ticks exactly one radio from the stored code; unknown codes have already become SYSTEM in
     * fromValue.
     */
    private void refreshChoice() {
        int value = dnsSettings.getDnsChoice();

        choice = UserDNSChoice.fromValue(value);


        switch (choice) {
            case SYSTEM:
                systemRadio.setChecked(true);
                customRadio.setChecked(false);
                fromListRadio.setChecked(false);
                break;
            case USER_DEFINED:
                systemRadio.setChecked(false);
                customRadio.setChecked(true);
                fromListRadio.setChecked(false);
                break;
            case DNS_FROM_LIST:
                systemRadio.setChecked(false);
                customRadio.setChecked(false);
                fromListRadio.setChecked(true);
                break;
            default:
                systemRadio.setChecked(true);
                customRadio.setChecked(false);
                fromListRadio.setChecked(false);
        }
    }

    @Override
    public void onDnsSelected(DnsServerInfo info) {
        primarySelectedText.setText(info.getPrimary());
        secondarySelectedText.setText(info.getSecondary());
        titleText.setText(info.getTitle());
        descriptionText.setText(info.getDescription());
        // The choice is persisted here as well as shown, so the selection survives leaving the
        // screen.
        dnsSettings.setSelectedDns(info);
    }

    @Override
    public void onChoiceSelected(int choiceId) {
        UserDNSChoice choice = choiceForId(choiceId);
        // Only the integer code is stored; the radio ticks are set by refreshChoice.
        dnsSettings.setDnsChoice(choice.getValue());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored choice on resume, so a change made elsewhere shows here.
        refreshChoice();
    }

}
