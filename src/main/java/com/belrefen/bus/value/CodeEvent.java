/*
 * Carries one constructor-set int; its class lets bus observers select it.
 */
package com.belrefen.bus.value;

public class CodeEvent {
    private int value;

    public CodeEvent(int value) {
        this.value = value;
    }
}
