/*
 * Declares no fields and no methods.
 */
package com.galsator.notify.util;

public class UIUpdater {
}
