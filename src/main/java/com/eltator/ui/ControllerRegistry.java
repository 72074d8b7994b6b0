/*
 * Lazily created single registry; since it is held in a static field, the names last for the life
 * of the process. The values are plain strings, stored as given and not checked here.
 */
package com.eltator.ui;

/**
 * Class names that replace the default pay dialog and menu; empty unless set.
 */
public class ControllerRegistry {
    private static ControllerRegistry instance;
    private String payControllerClassName = "";
    private String controllerClassName = "";

    public static ControllerRegistry getInstance() {
        if (instance == null) {
            instance = new ControllerRegistry();
        }
        return instance;
    }

    public String getPayControllerClassName() {
        return payControllerClassName;
    }

    public void setPayControllerClassName(String payControllerClassName) {
        this.payControllerClassName = payControllerClassName;
    }

    public String getControllerClassName() {
        return controllerClassName;
    }

    public void setControllerClassName(String controllerClassName) {
        this.controllerClassName = controllerClassName;
    }
}
