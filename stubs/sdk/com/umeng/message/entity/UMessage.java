/*
 * Stand-in for Umeng push's message (com.umeng.umsdk:push), see PushAgent: the extra fields a push carries.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public Map<String, String> extra;
}
