package com.galratix.games.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Grants reflective access to a field, method or constructor.
 */
public abstract class ReflectionAccessor {
  /**
   * Takes any field, method or constructor; subclasses supply the means.
   */
  public abstract void makeAccessible(AccessibleObject ao);
}
