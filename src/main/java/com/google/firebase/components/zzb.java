/*
 * A factory that ignores the container and passes its stored object to Component.access$7300 on
 * every create call.
 */
package com.google.firebase.components;

final class zzb implements ComponentFactory {

  private final Object zza;

  private zzb(Object zza) {
    this.zza = zza;
  }

  public static ComponentFactory zza(Object o) {
    return new zzb(o);
  }

  @Override
  public final Object create(ComponentContainer container) {
    return Component.access$7300(zza);
  }
}
