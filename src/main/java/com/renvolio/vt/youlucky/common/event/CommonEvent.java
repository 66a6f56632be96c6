/*
 * Generic event carrying an int code and up to two payload objects of type T; the codes are
 * consecutive ints starting at 30001.
 */
package com.renvolio.vt.youlucky.common.event;

public class CommonEvent<T> {
    //  bill closing reminder event.
    public static final int BILL_CLOSE_EVENT = 30001;
    // bill received reminder event.
    public static final int BILL_RECEIVED_EVENT = BILL_CLOSE_EVENT + 1;
    public static final int COMMENT_EVENT = BILL_RECEIVED_EVENT + 1;
    //delete bill event
    public static final int BILL_DEL_EVENT = BILL_RECEIVED_EVENT + 2;
    public static final int SELECT_BANK_ACCOUNT_EVENT = BILL_DEL_EVENT + 1;
    public static final int ADD_BANK_ACCOUNT_EVENT = SELECT_BANK_ACCOUNT_EVENT + 1;
    public static final int SELECT_OPENING_BANK_EVENT = ADD_BANK_ACCOUNT_EVENT + 1;
    //售后申请成功
    public static final int AFTERMARKET_SERVICE_APPLY_SUCCESS_EVENT = SELECT_OPENING_BANK_EVENT + 1;
    private int event;

    private T object;

    private T object2;

    public CommonEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    /**
     * Declares its own type parameter, so the stored object is cast unchecked to whatever type the
     * caller assigns it to; a mismatch throws ClassCastException at the call site.
     */
    public <T> T getObject() {
        return (T) object;
    }

    public T getObject2() {
        return object2;
    }

    public void setObject(T o) {
        this.object = o;
    }

    public void setObject2(T o) {
        this.object2 = o;
    }

    public CommonEvent(int event, T object) {
        this.event = event;
        this.object = object;
    }

    public CommonEvent(int event, T object1, T object2) {
        this.event = event;
        this.object = object1;
        this.object2 = object2;
    }
}
