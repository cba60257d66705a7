/*
 * A memoizing provider. The first get calls the wrapped zzk provider under a lock, caches the
 * result and drops the provider. Later gets read the cached value without locking.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * A {@link Provider} which also stores the provided value and ensures factory is called only once.
 */
final class zzj<T> implements Provider<T> {

  /**
   * A private sentinel marking "not yet computed", so a factory that returns null is still cached
   * and not called again.
   */
  private static final Object zza = new Object();

  private volatile Object zzb = zzj.zza;

  private volatile Provider<T> zzc;

  zzj(ComponentFactory<T> factory, ComponentContainer container) {
    this.zzc = zzk.zza(factory, container);
  }

  static Object access$7300(ComponentFactory factory, ComponentContainer container) {
    return factory.create(container);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    Object local = zzb;
    if (local == zza) {
      synchronized (this) {
        // Re-checked inside the lock so that two threads racing past the first check create the
        // value only once.
        local = zzb;
        if (local == zza) {
          local = zzc.get();
          zzb = local;
          // Cleared once the value is stored, because it is never read again after zzb holds a
          // result.
          zzc = null;
        }
      }
    }
    return (T) local;
  }
}
