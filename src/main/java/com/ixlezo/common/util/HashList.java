package com.ixlezo.common.util;

import java.util.List;
import java.util.Map;

/**
 * An ordered map: values are reached by key or by position, in insertion order.
 */
public interface HashList
{
  /**
   * Stores a value under a key. A key already present keeps its position and gets the new value.
   * 
   * @return the value previously stored under the key, or null
   */
  public Object put(Object key, Object value);

  /**
   * Puts every entry of another list, in its order.
   */
  public void addAll(HashList list);

  /**
   * @return the value stored under the key, or null
   */
  public Object get(Object key);

  /**
   * @return the value at the position, or null when the position is out of range (so get(0) of
   *         an empty list is null)
   */
  public Object get(int index);

  /**
   * Removes a key and its value; the following entries move up one position.
   * 
   * @return the removed value, or null
   */
  public Object remove(Object key);

  /**
   * Removes the entry at the position; the following entries move up one position.
   * 
   * @return the removed value, or null when the position is out of range
   */
  public Object remove(int index);

  public boolean containsKey(Object key);

  public boolean containsValue(Object value);

  public int size();

  /**
   * @return the keys in order (read only, follows later changes)
   */
  public List getKeySet();

  /**
   * @return the values in key order
   */
  public List getValueSet();

  /**
   * @return a copy of the entries as a map keeping their order
   */
  public Map getMap();
}
