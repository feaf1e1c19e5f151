/*
 * Builds a readable string for any object by reflection. Boxed primitives and strings print as
 * themselves, and arrays print as bracketed comma lists. Other objects print as [name=value,...]
 * over their declared fields, recursing into non-primitive values, while a per-thread identity set
 * cuts reference cycles.
 */
package com.pelranor.unityandroidbase;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class GeneralToString
{
	// The objects whose fields are being printed on this thread; one met again is a reference back.
	private static final ThreadLocal<Set<Object>> printing = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

	public static String toString(Object object)
	{
		if (object == null)
			return "null";
		StringBuffer sb = new StringBuffer(); 
		Class<?> currentClass = object.getClass(); 
		if (currentClass == Integer.class || currentClass == Short.class || currentClass == Byte.class 
				|| currentClass == Long.class || currentClass == Double.class || currentClass == Float.class
				|| currentClass == Boolean.class || currentClass == String.class || currentClass == Character.class)
		{
			return sb.append(object).toString(); 
		}
		else if (currentClass.isArray())
		{
			sb.append("["); 
			int len = Array.getLength(object); 
			for (int i = 0; i < len; i++)
			{
				if (i > 0)
					sb.append(","); 
	
				Object value = Array.get(object, i); 
				// Null and empty-string elements are skipped but keep their comma, so
				// {"a",null,"b"} prints "[a,,b]".
				if (value == null || value.equals(""))
				{
					continue; 
				}	
				sb.append(toString(value)); 
			}		 
			sb.append("]"); 
			return sb.toString(); 
		}
		else
		{
			// Fails when the object is already being printed further up this thread's recursion,
			// so a self-referencing field prints "[...]".
			if (!printing.get().add(object))
				return "[...]";
            // Only this class's own fields, static ones included; superclass fields are not
            // printed.
            Field[] fields = currentClass.getDeclaredFields();
			AccessibleObject.setAccessible(fields, true);

			sb.append("["); 
			for (int i = 0; i < fields.length; i++)
			{
				Field field = fields[i];
				sb.append(field.getName() + "="); 
				try
				{
					if (field.getType().isPrimitive() || field.getType() == String.class)
					{
						sb.append(field.get(object));
					}
					else
					{
						sb.append(toString(field.get(object))); 
					}	
				} 
				catch (Exception e)
				{
					e.printStackTrace(); 
				}
				if (i != fields.length - 1)
				{
					sb.append(","); 
				}
			}
			sb.append("]"); 
			// Removed afterwards, so an object reached twice without a cycle prints in full both
			// times.
			printing.get().remove(object);

			return sb.toString(); 
		}
	}
}
