/*
 * Holder that pairs an activity type code with its name. Nothing here ties the two together or
 * checks the code against the listed values.
 */
package com.zalveria.android.ubi.recognition;

/**
 * A detected activity: its type code (0 in vehicle, 1 on bicycle, 2 on foot, 4 unknown, 7
 * walking, 8 running) and its name.
 */
public class ActivityResult {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
