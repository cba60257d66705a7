// Stand-in for Firebase's Event: only passed from zzi to the handler.
package com.google.firebase.events;

public class Event {
}
