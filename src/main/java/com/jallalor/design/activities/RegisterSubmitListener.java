/*
 * Builds a RegistrationSetMsg from the form plus licence data, saves the form, locks the submit
 * button and hands the message to a sender, with the registration screen receiving the outcome.
 */
package com.jallalor.design.activities;

import android.view.View;
import android.widget.EditText;

import com.jallalor.config.ActivationManager;
import com.jallalor.logic.keys.msgs.activate.RegistrationSetMsg;
import com.jallalor.logic.utils.sender.MessageSenderProvider;
import com.jallalor.settings.AppSettings;

/**
 * Sends the registration form to the server: e-mail, first name, last name and phone, with the
 * licence key and this device. The form is kept, so that it can be sent again.
 */
public class RegisterSubmitListener implements View.OnClickListener {
    private final ActivityRegistration owner;
    private final EditText email;
    private final EditText name;
    private final EditText lastName;
    private final EditText phone;

    public RegisterSubmitListener(ActivityRegistration owner, EditText email, EditText name, EditText lastName, EditText phone) {
        this.owner = owner;
        this.email = email;
        this.name = name;
        this.lastName = lastName;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        RegistrationSetMsg msg = new RegistrationSetMsg();
        // The field order is fixed: first the e-mail, then first name, last name and phone,
        // matching the order in which the constructor takes the EditTexts.
        msg.firstField = email.getText().toString();
        msg.secondField = name.getText().toString();
        msg.thirdField = lastName.getText().toString();
        msg.fourthField = phone.getText().toString();
        msg.firstSetField = ActivationManager.getCurrentLicense().getLicenseKey();
        msg.secondSetField = ActivationManager.getInstance().getDeviceInfo();
        // The form is stored before sending, so it survives a failed or refused send and can be
        // sent again.
        AppSettings.getInstance().setRegistrationData(msg.firstField, msg.secondField, msg.thirdField, msg.fourthField);
        // The button stays disabled until the answer arrives; SendResultTask re-enables it in
        // every outcome, which prevents a double submission in the meantime.
        owner.submitButton.setEnabled(false);
        // The owner is passed as the listener, so the send's result goes back to the registration
        // screen.
        MessageSenderProvider.create(ActivationManager.getServerUrls(), null).send(msg, owner);
    }
}
