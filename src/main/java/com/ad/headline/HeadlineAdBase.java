package com.ad.headline;

/**
 * Base of the headline ad agents.
 */
public class HeadlineAdBase {
}
