/*
 * Binds one map entry to one event. zza builds the binding, and each run hands the pair to
 * zzh.access$7300.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;

/**
 * A lambda-free representation of a {@link Runnable} dispatching an event.
 */
final class zzi implements Runnable {
  private final Map.Entry zza;
  private final Event zzb;

  private zzi(final Map.Entry zza, final Event zzb) {
    this.zza = zza;
    this.zzb = zzb;
  }

  public static Runnable zza(final Map.Entry entry, final Event event) {
    return new zzi(entry, event);
  }

  @Override
  public final void run() {
    zzh.access$7300(this.zza, this.zzb);
  }
}
