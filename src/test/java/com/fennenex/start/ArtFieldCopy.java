package com.fennenex.start;

import com.fennenex.data.JavaTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Host quirk: JavaTools.copy sets every declared field through reflection, static finals included. On the device
 * (ART) an accessible Field.set writes a static final field (here its own value, a no-op); the JVM refuses with
 * IllegalAccessException at the first one (Jugador.serialVersionUID), so Jugador.clone() came back blank.
 * This copy does what ART does: the instance fields are copied, the static ones keep their (same) values.
 */
@Implements(JavaTools.class)
public class ArtFieldCopy {
	@Implementation
	protected <T> void copy(T source, T dest) throws IllegalAccessException, NoSuchFieldException {
		for (Field f : source.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) continue;
			Field d = dest.getClass().getDeclaredField(f.getName());
			f.setAccessible(true);
			d.setAccessible(true);
			d.set(dest, f.get(source));
		}
	}
}
