/*
 * A non-caching provider. Each get hands the stored factory and container to zzj.access$7300,
 * which calls factory.create(container). zzj wraps one of these to add caching.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Calls the factory with the container on each {@code get()}.
 */
final class zzk implements Provider {

  private final ComponentFactory zza;
  private final ComponentContainer zzb;

  private zzk(ComponentFactory zza, ComponentContainer zzb) {
    this.zza = zza;
    this.zzb = zzb;
  }

  public static Provider zza(ComponentFactory factory, ComponentContainer container) {
    return new zzk(factory, container);
  }

  @Override
  public final Object get() {
    return zzj.access$7300(zza, zzb);
  }
}
