/*
 * Lazily created single manager. requestPermission reports already-granted names through onNext at
 * once; if none are missing, the observer finishes with onGranted and an empty onComplete.
 * Otherwise only the missing names go to the system under a fresh request code, and the observer
 * waits in observers under that code until onRequestPermissionsResult takes it back out and
 * finishes it.
 */
package com.eltator.gamesdk.twpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.eltator.ui.TwSdkBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for permissions not granted yet; TwSdkBaseActivity hands the answers back.
 */
public class PermissionsManager {
    private static PermissionsManager instance;
    private final SparseArray<PermissionsObserver> observers = new SparseArray<>();
    /**
     * Codes start at 1000 and rise by one for each request that reaches the system, so pending
     * requests get distinct codes.
     */
    private int nextRequestCode = 1000;

    public static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public void requestPermission(TwSdkBaseActivity activity, Permission permission, PermissionsObserver observer) {
        requestPermission(activity, new String[]{permission.name}, observer);
    }

    public void requestPermission(TwSdkBaseActivity activity, String[] permissions, PermissionsObserver observer) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                observer.onNext(new Permission(permission, true, false));
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            observer.onGranted();
            observer.onComplete("");
            return;
        }
        // The observer is stored under the current code before the post-increment hands that same
        // code to the system; the next request then gets code+1.
        observers.put(nextRequestCode, observer);
        activity.requestPermissions(missing.toArray(new String[0]), nextRequestCode++);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionsObserver observer = observers.get(requestCode);
        if (observer == null) {
            return;
        }
        // Removed before any callback, so a repeated or late answer with this code finds nothing
        // and is ignored.
        observers.remove(requestCode);
        StringBuilder unGranted = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            observer.onNext(new Permission(permissions[i], granted, activity.shouldShowRequestPermissionRationale(permissions[i])));
            if (!granted) {
                // Denied names are joined with commas: asking for CAMERA and RECORD_AUDIO with
                // only CAMERA granted gives onDenied, then
                // onComplete("android.permission.RECORD_AUDIO").
                unGranted.append(unGranted.length() > 0 ? "," : "").append(permissions[i]);
            }
        }
        // No names at all: the request was interrupted, which grants nothing.
        if (permissions.length > 0 && unGranted.length() == 0) {
            observer.onGranted();
        } else {
            observer.onDenied();
        }
        observer.onComplete(unGranted.toString());
    }
}
