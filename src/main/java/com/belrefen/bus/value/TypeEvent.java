/*
 * Carries one constructor-set int; its class lets bus observers select it.
 */
package com.belrefen.bus.value;

public class TypeEvent {
    private int value;

    public TypeEvent(int value) {
        this.value = value;
    }
}
