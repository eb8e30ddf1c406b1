/*
 * Copies field values between two objects of one type by reflection, either logging failures or
 * falling back to the source.
 */
package com.fennenex.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JavaTools
{
	public <T> void copy(T source, T dest)
	{
		try
		{
			unsafeCopy(source, dest);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private <T> void unsafeCopy(T source, T dest) throws IllegalAccessException, NoSuchFieldException
	{
		Class<?> class_source = source.getClass();
		Class<?> class_dest = dest.getClass();
		// getDeclaredFields covers only the source's own class, so inherited fields are skipped;
		// values are assigned by reference.
		Field fields_source[] = class_source.getDeclaredFields();
		for(Field field_source: fields_source)
		{
			if (Modifier.isStatic(field_source.getModifiers()))
				continue;
			Field field_dest = class_dest.getDeclaredField(field_source.getName());
			field_source.setAccessible(true);
			Object value = field_source.get(source);
			field_dest.setAccessible(true);
			field_dest.set(dest, value);
		}
	}
	
	public <T> T copyOrDefault(T source, T dest)
	{
		try
		{
			unsafeCopy(source, dest);
			return dest;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On failure dest may already hold some copied fields, but the caller receives source
			// instead.
			return source;
		}
	}
}
