/*
 * Stand-in for the maker's prirora.applet.nitrogen library, which no registry serves: a small
 * working replacement holding only the members that almandine calls.
 */
package prirora.applet.nitrogen;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands each fired event to the listeners registered for its exact class, in registration order.
 */
public class EventManager
{

	private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

	@SuppressWarnings("unchecked")
	public <E> void register(Class<E> eventClass, Consumer<? super E> listener)
	{
		listeners.computeIfAbsent(eventClass, c -> new CopyOnWriteArrayList<>()).add((Consumer<Object>) listener);
	}

	public void fire(Object event)
	{
		listeners.getOrDefault(event.getClass(), List.of()).forEach(listener -> listener.accept(event));
	}

}
