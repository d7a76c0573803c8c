package com.ixlezo.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of values, each labeled by a key: the HashList implementation.
 */
public class LabeledList implements HashList
{
  /** Keys in insertion order. */
  protected ArrayList _keys = new ArrayList();

  /** Values by key. */
  protected HashMap _values = new HashMap();

  public LabeledList()
  {
  }

  /**
   * Copies the entries of another list, so later changes of either list do not reach the other.
   */
  public LabeledList(HashList list)
  {
    addAll(list);
  }

  public Object put(Object key, Object value)
  {
    if (!_values.containsKey(key))
    {
      _keys.add(key);
    }
    return _values.put(key, value);
  }

  public void addAll(HashList list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      Object key = list.getKeySet().get(i);
      put(key, list.get(key));
    }
  }

  public Object get(Object key)
  {
    return _values.get(key);
  }

  public Object get(int index)
  {
    if (index < 0 || index >= _keys.size())
    {
      return null;
    }
    return _values.get(_keys.get(index));
  }

  public Object remove(Object key)
  {
    _keys.remove(key);
    return _values.remove(key);
  }

  public Object remove(int index)
  {
    if (index < 0 || index >= _keys.size())
    {
      return null;
    }
    return _values.remove(_keys.remove(index));
  }

  public boolean containsKey(Object key)
  {
    return _values.containsKey(key);
  }

  public boolean containsValue(Object value)
  {
    return _values.containsValue(value);
  }

  public int size()
  {
    return _keys.size();
  }

  public List getKeySet()
  {
    return Collections.unmodifiableList(_keys);
  }

  public List getValueSet()
  {
    ArrayList values = new ArrayList();
    for (int i = 0; i < _keys.size(); i++)
    {
      values.add(_values.get(_keys.get(i)));
    }
    return values;
  }

  public Map getMap()
  {
    LinkedHashMap map = new LinkedHashMap();
    for (int i = 0; i < _keys.size(); i++)
    {
      map.put(_keys.get(i), _values.get(_keys.get(i)));
    }
    return map;
  }

  /**
   * Converts values to Doubles: numbers by value, other objects by parsing their text, null stays
   * null. For example {"1.5", Integer 2} gives {1.5, 2.0}.
   */
  public static Double[] convertObjectToDouble(Object[] in)
  {
    Double[] out = new Double[in.length];
    for (int i = 0; i < in.length; i++)
    {
      if (in[i] instanceof Number)
      {
        out[i] = Double.valueOf(((Number) in[i]).doubleValue());
      }
      else if (in[i] != null)
      {
        out[i] = Double.valueOf(in[i].toString());
      }
    }
    return out;
  }
}
