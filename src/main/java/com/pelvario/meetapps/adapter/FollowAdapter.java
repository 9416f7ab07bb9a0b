package com.pelvario.meetapps.adapter;

/**
 * The follow and fans lists' adapter: MyFollowActivity and MyFansActivity only declare a field of it
 * and leave their lists empty (no endpoint serves them), so it has no members.
 */
public class FollowAdapter {
}
