// Stand-in for Firebase's event bus part that zzi runs: the entry maps a handler to its executor;
// dispatching hands the event to the handler.
package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;
import java.util.function.Consumer;

final class zzh {
	@SuppressWarnings("unchecked")
	static void access$7300(Map.Entry entry, Event event) {
		((Consumer<Event>) entry.getKey()).accept(event);
	}
}
