package com.renvolio.vt.youlucky.common.event;

/**
 * login event
 */

public class LoginEvent {
}
