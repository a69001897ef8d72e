/*
 * Makes reflective members accessible by calling setAccessible(true) directly on the given object.
 */
package com.galratix.games.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

final class PreJava9ReflectionAccessor extends ReflectionAccessor {
  @Override public void makeAccessible(AccessibleObject ao) {
    ao.setAccessible(true);
  }
}
