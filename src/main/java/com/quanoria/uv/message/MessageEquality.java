/*
 * Compares messages field by field and backs SharedObjectMessage.equals. Each method returns false
 * at the first differing field, checking cheap scalar fields before names and values. Value
 * comparison goes to PrimitiveArrays.valuesEqual.
 */
package com.quanoria.uv.message;

import com.quanoria.uv.amf.PrimitiveArrays;

/**
 * Field-by-field equality checks for messages.
 */
public final class MessageEquality {

	private MessageEquality() {}

	/**
	 * invokeId is compared with !=, name with equals, and object and args through valuesEqual.
	 */
	public static boolean equalsSharedObjectUpdate(final InvokeMessage messageA, final  InvokeMessage messageB) {

		if (messageA.invokeId != messageB.invokeId) {
			return false;
		}

		if (!messageA.name.equals(messageB.name)) {
			return false;
		}

		if (!PrimitiveArrays.valuesEqual(messageA.object, messageB.object)) {
			return false;
		}

		if (!PrimitiveArrays.valuesEqual(messageA.args, messageB.args)) {
			return false;
		}

		return true;
	}

	/**
	 * Compares type, name and value, so it is stricter than Event.equals, which looks only at the
	 * event name.
	 */
	public static boolean equalsEvent(final SharedObjectMessage.Event eventA, final SharedObjectMessage.Event eventB) {

		if (eventA.type != eventB.type) {
			return false;
		}

		if (!PrimitiveArrays.valuesEqual(eventA.eventName, eventB.eventName)) {
			return false;
		}

		if (!PrimitiveArrays.valuesEqual(eventA.value, eventB.value)) {
			return false;
		}

		return true;
	}

	public static boolean equalsSharedObjectMessage(final SharedObjectMessage messageA, final SharedObjectMessage messageB) {

		// Case is ignored here, which matches the case-folded name hash in SharedObjectMessage.
		if (!messageA.name.equalsIgnoreCase(messageB.name)) {
			return false;
		}

		if (messageA.version != messageB.version) {
			return false;
		}

		if (messageA.persistent != messageB.persistent) {
			return false;
		}

		// Sizes are checked first so the loop can index both lists with the same i; events must
		// match pairwise in the same order.
		if (messageA.events.size() != messageB.events.size()) {
			return false;
		}

		for (int i = 0, size = messageA.events.size(); i < size; i++) {

			if (!equalsEvent(messageA.events.get(i), messageB.events.get(i))) {
				return false;
			}
		}

		return true;
	}
}
