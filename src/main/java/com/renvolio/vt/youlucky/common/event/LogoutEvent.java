package com.renvolio.vt.youlucky.common.event;

/**
 * logout event
 */

public class LogoutEvent {
}
