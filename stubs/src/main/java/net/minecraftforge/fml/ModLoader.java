// Stand-in for Forge 47 (not its code): only what the mod and the stand-in host call.
package net.minecraftforge.fml;

import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.locale.Language;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;

/**
 * Finds the mod files (the class path roots holding META-INF/mods.toml), constructs each @Mod class
 * once and registers the static @SubscribeEvent methods of each @Mod.EventBusSubscriber class on its
 * bus; then posts EntityAttributeModificationEvent on the mod bus.
 */
public class ModLoader {
    public static void load() throws Exception {
        MinecraftForge.EVENT_BUS = new EventBus();
        EventBus modBus = new EventBus();
        ClassLoader loader = ModLoader.class.getClassLoader();
        Enumeration<URL> modFiles = loader.getResources("META-INF/mods.toml");
        while (modFiles.hasMoreElements()) {
            List<Class<?>> classes = new ArrayList<>();
            for (String name : classNames(modFiles.nextElement())) {
                if (!name.endsWith("module-info") && !name.endsWith("package-info")) classes.add(Class.forName(name, false, loader));
            }
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) {
                    Language.loadFor(mod.value());
                    c.getConstructor().newInstance();
                }
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                // Forge also filters subscribers by mod id and physical side; this stub ignores
                // modid and registers every annotated class on the chosen bus.
                if (subscriber != null) (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        // Forge fires many mod-bus lifecycle events while loading; this stub posts only this
        // attribute event.
        modBus.post(new EntityAttributeModificationEvent());
    }

    private static List<String> classNames(URL modsToml) throws Exception {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) modsToml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            }
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String n = root.relativize(p).toString();
                    names.add(n.substring(0, n.length() - 6).replace(p.getFileSystem().getSeparator(), "."));
                });
            }
        }
        return names;
    }
}
