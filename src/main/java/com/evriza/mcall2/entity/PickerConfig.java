/*
 * Holds one static int shared across the process; it starts at 0, and any code may read or change
 * it.
 */
package com.evriza.mcall2.entity;

public class PickerConfig {
    public static int folderSelectIndex;
}
