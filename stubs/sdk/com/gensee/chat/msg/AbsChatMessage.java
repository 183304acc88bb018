/* Stand-in for the Gensee live SDK (not served by any registry): a chat message. */
package com.gensee.chat.msg;

public abstract class AbsChatMessage {
    private String rich, sendUserName;

    public void setRich(String rich) { this.rich = rich; }
    public String getRich() { return rich; }
    public void setSendUserName(String name) { sendUserName = name; }
    public String getSendUserName() { return sendUserName; }
}
