// Stand-in for Firebase's component container: only passed along to factories here.
package com.google.firebase.components;

public interface ComponentContainer {
}
