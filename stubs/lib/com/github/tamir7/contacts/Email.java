// Replacement for tamir7's Contacts library (not served): an email address of a contact.
package com.github.tamir7.contacts;

public class Email {
    private final String address;

    Email(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
