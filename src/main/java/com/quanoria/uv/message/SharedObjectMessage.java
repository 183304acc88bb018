/*
 * Carries a shared object's name, version, persistence flag and an ordered list of events as a
 * serialisable data holder. Equality is delegated to MessageEquality.equalsSharedObjectMessage.
 * hashCode uses only the case-folded name, so names that differ only in case, which compare equal,
 * also hash alike. The nested Event holds a type code, an optional name and a value.
 */
package com.quanoria.uv.message;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class SharedObjectMessage implements Serializable {

    private static final long serialVersionUID = 1L;

	public String name;

	public int version;

	public boolean persistent;

	public List<Event> events;

	/**
	 * Leaves every field at its default, with name and events null.
	 */
	public SharedObjectMessage() {}

	public SharedObjectMessage(final String name, final int version, final boolean persistent) {
		// Starts with an empty LinkedList that callers can add events to.
		this(name, version, persistent, new LinkedList<Event>());
	}

	public SharedObjectMessage(final String name, final int version, final boolean persistent,
			final List<Event> events) {

		this.name = name;
		this.version = version;
		this.persistent = persistent;
		// The list is stored as given, not copied, so later changes the caller makes show up in
		// this message.
		this.events = events;
	}

	/**
	 * Messages are equal if they have the same name (ignoring case), version,
	 * persistence flag and equal events in the same order.
	 *
	 * @param object the second shared object message
	 *
	 * @return true if the messages are equal, false otherwise
	 */
	@Override
	public boolean equals(final Object object) {

		if (object == null) {
			return false;
		}

		if (object == this) {
			return true;
		}

		if (!(object instanceof SharedObjectMessage)) {
			return false;
		}

		return MessageEquality.equalsSharedObjectMessage(this, (SharedObjectMessage)object);
	}

	@Override
	public int hashCode() {

		// A null name hashes to 0.
		if (this.name == null) {
			return 0;
		}

		int hash = 0;
		for (int i = 0; i < this.name.length(); i++) {
			// Each character is upper-cased and then lower-cased before being mixed in with the
			// factor 31, so "Chat" and "CHAT" hash the same, just as equalsIgnoreCase treats them
			// as equal.
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(this.name.charAt(i)));
		}
		return hash;
	}

	@Override
	public String toString() {
		// Each event is printed through its own toString by way of Arrays.toString.
		return "SharedObjectMessage [" + this.name + "," + this.version + "," + this.persistent + ","
				+ Arrays.toString(this.events.toArray()) + "]";
	}

	public static final class Event implements Serializable {

        private static final long serialVersionUID = 1L;

		public int type;

		public String eventName;

		public Object value;

		public Event() { }

		public Event(final int type) {
			// Events built this way have no name, so by equals they equal only themselves.
			this.type = type;
			this.eventName = null;
			this.value = null;
		}

		public Event(final int type, final String eventName, final Object value) {
			this.type = type;
			this.eventName = eventName;
			this.value = value;
		}

		/**
		 * Events are the same if their event names are the same.
		 */
		@Override
		public boolean equals(final Object object) {

			if (object == null) {
				return false;
			}

			if (object == this) {
				return true;
			}

			if (!(object instanceof Event)) {
				return false;
			}

			final Event event = (Event)object;
			boolean equal = false;

			// Both names must be non-null and equal; type and value are ignored, and two nameless
			// events are never equal unless they are the same instance.
			if ((this.eventName != null) && this.eventName.equals(event.eventName)) {
				equal = true;
			}

			return equal;
		}

		@Override
		public int hashCode() {

			// A null name hashes to 0; this agrees with equals, because nameless events equal only
			// themselves.
			if (this.eventName == null) {
				return 0;
			}

			return this.eventName.hashCode();
		}

		@Override
		public String toString() {

			final StringBuilder builder = new StringBuilder();

			builder.append("SharedObjectMessage.Event [");
			builder.append(this.type);
			builder.append(",");
			builder.append(this.eventName);
			builder.append(",");
			// An Object[] value is printed element by element; any other value prints through its
			// own toString, or as null.
			builder.append((this.value instanceof Object[])
				? Arrays.toString((Object[])this.value)
				: this.value
				);
			builder.append("]");

			return builder.toString();
		}
	}
}
