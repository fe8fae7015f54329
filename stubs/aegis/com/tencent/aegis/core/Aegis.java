// Stand-in for the Aegis reporting SDK: there is no reporting service here, so events are kept in memory, never sent.
package com.tencent.aegis.core;

import com.tencent.aegis.core.events.AegisEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Aegis {
    private static final List<AegisEvent> events = new CopyOnWriteArrayList<>();

    public static void events(List<AegisEvent> list) {
        events.addAll(list);
    }
}
