/*
 * Ad kinds for click records; DataCollector sends HOMEPAGE as 0 and SPECIAL as 1.
 */
package com.solmeno.collector;

public enum AdType {
    HOMEPAGE,
    SPECIAL;
}
