// Stand-in for Firebase's Provider: gives a value on get().
package com.google.firebase.inject;

public interface Provider<T> {
	T get();
}
