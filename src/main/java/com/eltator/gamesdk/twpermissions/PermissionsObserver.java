/*
 * Callbacks PermissionsManager makes; onComplete gets a comma-separated list, or "" when
 * everything was granted.
 */
package com.eltator.gamesdk.twpermissions;

/**
 * A permission request's answer: each permission, then granted or denied, then the names not
 * granted.
 */
public interface PermissionsObserver {
    void onNext(Permission permission);

    void onGranted();

    void onDenied();

    void onComplete(String unGrantedNames);
}
