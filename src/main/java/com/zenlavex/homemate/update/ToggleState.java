/*
 * Holds an active flag and a pending flag that are never both true after a setter runs, plus a
 * link to a parent state. Setting either flag to true clears the other one. Setting a flag to
 * false leaves the other flag as it was.
 */
package com.zenlavex.homemate.update;

/**
 * @Description: 切换状态
 */
public class ToggleState {
    private boolean active;
    private boolean pending;
    private ToggleState parent;

    public boolean getActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (this.active) {
            this.pending = false;
        }

    }

    public boolean getPending() {
        return this.pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
        if (this.pending) {
            this.active = false;
        }

    }

    public ToggleState getParent() {
        return this.parent;
    }

    public void setParent(ToggleState parent) {
        this.parent = parent;
    }

    public void reset() {
        // Clears both flags but keeps the parent link.
        this.active = this.pending = false;
    }
}
