package com.evriza.mcall2.entity.event;

/** The phone number read from the device. */
public class PhoneNumberEvent {
    public String phonenumber;

    public PhoneNumberEvent(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPhonenumber() {
        return phonenumber;
    }
}
