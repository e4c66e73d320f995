/*
 * Detail-page actions tracked; DataCollector sends EMAIL to MAP as 1 to 4.
 */
package com.solmeno.collector;

public enum FunctionName {
    EMAIL,
    PHONE,
    VIDEO,
    MAP;

}
