// Stand-in for the Bukkit server API, which no registry reachable here serves; only what JumpPorts and the stand-in server call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Consumer<Object>> handlers = new ArrayList<Consumer<Object>>();

	/** Registers each public @EventHandler method of the listener for events of its parameter's type. */
	public void registerEvents(final Listener listener, JavaPlugin plugin) {
		for (final Method method : listener.getClass().getMethods()) {
			if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterTypes().length != 1)
				continue;
			handlers.add(event -> {
				if (!method.getParameterTypes()[0].isInstance(event))
					return;
				try {
					method.invoke(listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					// As a server does, a handler's failure is reported and the event goes on.
					e.printStackTrace();
				}
			});
		}
	}

	/** Called by the server: hands the event to every registered handler of its type. */
	public void callEvent(Object event) {
		for (Consumer<Object> handler : handlers)
			handler.accept(event);
	}
}
