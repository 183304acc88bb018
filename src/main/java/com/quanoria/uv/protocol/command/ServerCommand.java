/*
 * Finds the bandwidth-check command for the method name of an incoming command by a linear search
 * over the enum. Any other name, including null, gives null.
 */
package com.quanoria.uv.protocol.command;

/**
 * Commands a server sends on the connection for the protocol layer itself (bandwidth check).
 */
public final class ServerCommand {

    public enum Command {
        BW_CHECK("onBWCheck"), BW_DONE("onBWDone");

        public final String method;

        Command(final String method) {
            this.method = method;
        }
    }

    private ServerCommand() {
    }

    /**
     * @return the command of that method name, or null
     */
    public static Command find(final String method) {
        for (final Command command : Command.values()) {
            if (command.method.equals(method)) return command;
        }
        return null;
    }
}
