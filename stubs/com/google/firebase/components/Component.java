// Stand-in for Firebase's Component: only the accessor zzb calls, the factory of a fixed value
// (zzb.zza(value)) yields that value.
package com.google.firebase.components;

public final class Component {
	static Object access$7300(Object value) {
		return value;
	}
}
