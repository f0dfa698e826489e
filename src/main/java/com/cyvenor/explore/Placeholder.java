package com.cyvenor.explore;

/**
 * This class does nothing.
 */
public final class Placeholder {}
