/*
 * Four sort order constants: a default, two by time, one by name.
 */
package com.solmeno.services;

public enum SortType {
	defaultType, timeAsc, timeDesc, nameDesc
}
