/*
 * Declares no fields or methods.
 */
package com.evriza.mcall2.entity;

public class PushTime {
}
