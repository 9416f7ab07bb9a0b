package com.pelvario.meetapps.adapter;

/**
 * The replies under a review: DynamicAdapter only declares a field of it and never fills one, so it
 * has no members.
 */
public class ReviewPinlunAdapter {
}
