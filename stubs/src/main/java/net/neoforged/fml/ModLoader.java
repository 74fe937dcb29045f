// Stand-in of FML's mod loading: finds the mod's @Mod and @EventBusSubscriber classes, registers the
// subscribers on the mod bus (IModBusEvent) or the game bus, and constructs the mod with its bus.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    /**
     * One mod bus is shared by every mod and every mod-bus subscriber in this stub, whereas FML
     * gives each mod its own bus.
     */
    private static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).build();

    public static void loadMods() throws Exception {
        Path root = Launcher.modRoot();
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            ClassLoader loader = ModLoader.class.getClassLoader();
            classes = files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(p -> p.endsWith(".class") && !p.startsWith(Launcher.mixinPackage().replace('.', '/') + "/"))
                    .<Class<?>>map(p -> {
                        try {
                            return Class.forName(p.substring(0, p.length() - 6).replace('/', '.'), false, loader);
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    }).toList();
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT))
                for (Method method : type.getDeclaredMethods()) subscribe(method);
        }
        for (Class<?> type : classes)
            if (type.isAnnotationPresent(Mod.class)) construct(type);
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Method method) {
        SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
        if (annotation == null || !Modifier.isStatic(method.getModifiers())) return;
        Class<Event> type = (Class<Event>) method.getParameterTypes()[0];
        IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? MOD_BUS : NeoForge.EVENT_BUS;
        method.setAccessible(true);
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), type, event -> {
            try {
                method.invoke(null, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Listener " + method + " failed", e.getCause());
            }
        });
    }

    private static void construct(Class<?> type) throws Exception {
        // Only the first public constructor is tried, and only IEventBus parameters get a value;
        // any other parameter is passed null, unlike FML, which also supplies values such as the
        // mod's container or the Dist.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++)
            if (constructor.getParameterTypes()[i] == IEventBus.class) arguments[i] = MOD_BUS;
        constructor.newInstance(arguments);
    }

    public static void postEvent(Event event) {
        MOD_BUS.post(event);
    }

    private ModLoader() {
    }
}
