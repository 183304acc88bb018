/* Stand-in for the Gensee live SDK (not served by any registry): a message to everyone in the webcast. */
package com.gensee.chat.msg;

public class PublicMessage extends AbsChatMessage {
}
