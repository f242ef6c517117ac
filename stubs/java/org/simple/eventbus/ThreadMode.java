// Stand-in for AndroidEventBus 1.0.2's org.simple.eventbus.ThreadMode; only MAIN is used.
package org.simple.eventbus;

public enum ThreadMode {
    MAIN
}
