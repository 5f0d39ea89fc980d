// Replacement for tamir7's Contacts library (not served): one contact of the device.
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    public enum Field { DisplayName, PhoneNumber, Email }

    String displayName;
    final List<PhoneNumber> phoneNumbers = new ArrayList<>();
    final List<Email> emails = new ArrayList<>();

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<Email> getEmails() {
        return emails;
    }
}
