package com.solmeno;

/**
 * What a list row shows in its image view when the row has no image (or the image fails to load).
 */
public enum ImageType {
	/** the "coming soon" picture */
	COME_SOON_TYPE,
	/** the app icon */
	ICON_TYPE,
	/** no picture: the image view is hidden */
	GONE_TYPE
}
