// Stand-in for Google Play services' TaskParams (not served by any registry): the task a
// GcmTaskService is asked to run, named by its tag.
package com.google.android.gms.gcm;

public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
