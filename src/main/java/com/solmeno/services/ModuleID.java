/*
 * Maps module names to enum constants and each constant to the class returned by getGoToClass;
 * Company, CompanyP and CompanyC all return ttm5_2.
 */
package com.solmeno.services;

import com.solmeno.ttm5_1;
import com.solmeno.ttm5_2;
import com.solmeno.ttm5_3;
import com.solmeno.ttm5_4;
import com.solmeno.ttm5_5;
import com.solmeno.ttm6;

public enum ModuleID {
	Product, Category, Company, CompanyP, CompanyC, Opp, Act, Video;

	/**
	 * Matches by exact, case-sensitive constant name; an unknown or null name throws
	 * NullPointerException carrying that name, so it never returns null.
	 */
	public static ModuleID getModuleID(String name) {
		for (ModuleID md : values()) {
			if (md.name().equals(name)) {
				return md;
			}
		}
		throw new NullPointerException("search not this" + name);
	}

	@SuppressWarnings("rawtypes")
	public Class getGoToClass() {
		Class c;
		switch (this) {
		case Product:
			c = ttm5_1.class;
			break;
		case Category:
			c = ttm6.class;
			break;
		case Company:
			c = ttm5_2.class;
			break;
		case CompanyP:
			c = ttm5_2.class;
			break;
		case CompanyC:
			c = ttm5_2.class;
			break;
		case Opp:
			c = ttm5_4.class;
			break;
		case Act:
			c = ttm5_3.class;
			break;
		case Video:
			c = ttm5_5.class;
			break;
		default:
			c = ttm5_1.class;
			break;
		}

		return c;
	}

}
