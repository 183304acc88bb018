/*
 * Base for requests that carry a reply status: setStateFromCode maps the numeric status into
 * state, and isSuccess counts states 1 and 4 as success. Subclasses call it after reading the
 * reply and usually fill retMsg from ret.
 */
package com.belrefen.course.request;

import com.belrefen.util.callback2.AsyncRequestTask;
import com.belrefen.util.callback2.TaskCallback;

/**
 * 拥有状态的请求
 * 
 */
public abstract class StatusRequest extends AsyncRequestTask {

    /**
     * 状态
     */
    public int state;

    public String retMsg;

    public StatusRequest(TaskCallback mCallback, short tag) {
        super(mCallback, tag);
    }

    // 根据返回的状态码设置状态
    protected final void setStateFromCode(int code) {
        // For example, 2301 gives 4 and counts as success, 104 gives 2, and a missing status read
        // by optInt as 0 falls to 3.
        switch (code) {
            case 100:
            case 1100:
            case 2100:
            case 2200:
            case 2300:
                state = 1;
                break;

            case 1101:
            case 2301:
            case 2101:
                state = 4;
                break;
            case 104:
            case 105:
            case 999:
                state = 2;
                break;
            default:
                state = 3;
                break;
        }
    }

    public final boolean isSuccess() {
        return state == 1 || state == 4;
    }
}
