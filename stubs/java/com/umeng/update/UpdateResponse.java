package com.umeng.update;

/**
 * Stand-in for the update service's answer; the stand-in agent never has one to give.
 */
public class UpdateResponse {
}
