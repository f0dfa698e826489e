package com.cyvenor.explore.support;

// Holds the lazily created AppManager singleton.
class AppManagerHolder{
    /**
     * The JVM creates this once, when getInstance first touches this class, even if callers arrive
     * concurrently.
     */
    static final AppManager INSTANCE = new AppManager();
}
