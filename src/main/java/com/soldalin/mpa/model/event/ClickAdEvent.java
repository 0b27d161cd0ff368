/*
 * Has no fields; the class type by itself is the whole message.
 */
package com.soldalin.mpa.model.event;

public class ClickAdEvent {
}
