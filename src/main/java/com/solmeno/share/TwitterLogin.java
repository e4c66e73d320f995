package com.solmeno.share;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * Holds the Twitter client that the share screen posts through. It is made from the twitter4j
 * configuration only; no call goes to the network until a status is posted.
 */
public class TwitterLogin {
	/**
	 * Built once when the class loads and shared by every caller.
	 */
	public static Twitter twitter = new TwitterFactory().getInstance();
}
