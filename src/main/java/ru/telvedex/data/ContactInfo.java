/*
 * Holds a contact's name and optional photo. hasPhoto is true whenever the two-argument
 * constructor ran, even with a null photo. equals is not overridden, so instances compare by
 * identity.
 */
package ru.telvedex.data;

import android.graphics.drawable.Drawable;

public class ContactInfo {

    private String name;
    private Drawable photo;
    protected ContactInfo(String name) {
        this.name = name;
    }

    protected ContactInfo(String name, Drawable photo) {
        photoSet = true;
        this.name = name;
        this.photo = photo;
    }

    private boolean photoSet = false;

    public Drawable getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public boolean hasPhoto() {
        return photoSet;
    }

}
