// Stand-in for the Aegis reporting SDK's custom event.
package com.tencent.aegis.core.events;

public class AegisEvent {
}
