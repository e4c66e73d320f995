/*
 * Declares no methods, so it only serves as a type.
 */
package com.solmeno.gui.dialog;

public interface ExportCalendarListener {
}
