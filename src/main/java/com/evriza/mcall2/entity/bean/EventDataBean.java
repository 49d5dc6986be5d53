/*
 * Declares no fields or methods, so instances carry no data beyond their type.
 */
package com.evriza.mcall2.entity.bean;

public class EventDataBean {
}
