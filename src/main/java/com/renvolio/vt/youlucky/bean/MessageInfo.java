/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.renvolio.vt.youlucky.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable {
}
