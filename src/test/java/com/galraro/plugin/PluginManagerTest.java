/*
 * Packs the nested SamplePlugin class into a jar in the plugin folder and drives PluginManager
 * through load, contribution queries, data-listener registration and stop. The jar also holds a
 * three-byte entry named Broken.class, which PluginClassLoader must report as not found.
 * SamplePlugin's start throws unless loadProperties has first set its label from the sample.label
 * extra property. Its menu item and saved property both carry that label. The finally block
 * restores user.home and java.class.path, clears the PluginManager and AppSettings singletons,
 * deletes the jar, and removes the plugin folder only if this test created it.
 */
package com.galraro.plugin;

import static org.junit.Assert.*;

import com.ixlezo.common.util.HashList;
import com.galraro.app.AppSettings;
import com.galraro.app.UQResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/** A plugin jar in the plugins folder is loaded, started with its properties, asked for its
 * contributions, registered as data listener and stopped saving its properties. */
public class PluginManagerTest {

  /** The plugin the test puts in a jar; it starts only once its properties are given. */
  public static class SamplePlugin implements Plugin, PropertyPlugin, MenuPlugin, TreePlugin,
      OptionPlugin, RegisterablePlugin {
    /**
     * Null until loadProperties runs; start and the two methods below that use it depend on it
     * being set.
     */
    private String label;

    public void loadProperties(HashList props) {
      // A missing key leaves the label null, and start then throws.
      label = (String) props.get("sample.label");
    }

    public void start() {
      // Refuses to start when loadProperties has not been called first.
      if (label == null) throw new IllegalStateException("no properties");
    }

    public void createMenuBarItems(List items) {
      // The label itself is the menu contribution, so the menu list shows whether properties
      // arrived.
      items.add(label);
    }

    public void createTreeItems(List items) {
      items.add("tree");
    }

    public void createOptionPanes(List panes) {
      panes.add("option");
    }

    public void notifyDataChanged(UQEasyDataHandler handler) {}

    public void saveProperties(HashList props) {
      // With the label "Sample" this stores "Sample saved" under sample.saved, the value checked
      // after stopPlugins.
      props.put("sample.saved", label + " saved");
    }

    public void stop() {}

    public void disablePlugin(boolean active) {}
  }

  @Test
  public void loadsStartsAndStopsAJarPlugin() throws Exception {
    String home = System.getProperty("user.home");
    // Saved so the finally block can put the class path back.
    String classPath = System.getProperty("java.class.path");
    File plugins = new File(UQResources.getPluginPath());
    // mkdir returns true only when it created the folder; the flag keeps the cleanup from deleting
    // a folder that already existed.
    boolean created = plugins.mkdir();
    File jar = new File(plugins, "sample-test-plugin.jar");
    try {
      System.setProperty("user.home", Files.createTempDirectory("uqplugin").toString());
      AppSettings.reset();
      // For the nested class this gives com/galraro/plugin/PluginManagerTest$SamplePlugin.class,
      // the path a class loader looks up.
      String entry = SamplePlugin.class.getName().replace('.', '/') + ".class";
      try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
           InputStream in = getClass().getResourceAsStream("/" + entry)) {
        out.putNextEntry(new JarEntry(entry));
        out.write(in.readAllBytes());
        // Three arbitrary bytes are no valid class file, so defining this entry must fail.
        out.putNextEntry(new JarEntry("Broken.class"));
        out.write(new byte[] {1, 2, 3});
      }
      // The value SamplePlugin.loadProperties reads under sample.label.
      AppSettings.getInstance().putExtraProperty("sample.label", "Sample");
      // Dropping the singleton makes getInstance build a manager that scans the folder now holding
      // the jar.
      PluginManager.clearInstance();
      PluginManager manager = PluginManager.getInstance();
      manager.loadPlugins();

      assertEquals(1, manager.getPlugins().size());
      Object plugin = manager.getPlugins().get(0);
      assertEquals(SamplePlugin.class.getName(), plugin.getClass().getName());
      // The class was defined by PluginClassLoader from the jar, even though a class of the same
      // name is on the test class path.
      assertSame(PluginClassLoader.getInstance(), plugin.getClass().getClassLoader());
      // a class that cannot be defined, or is found nowhere, is not found
      for (String name : new String[] {"Broken", "no.such.Plugin"}) {
        try {
          PluginClassLoader.getInstance().loadClass(name);
          fail(name);
        } catch (ClassNotFoundException expected) {
        }
      }
      assertEquals(Arrays.asList("Sample"), manager.getMenuBarItems());
      // The manager puts a "-" entry ahead of the plugin's tree item.
      assertEquals(Arrays.asList("-", "tree"), manager.getTreeItems());
      assertEquals(Arrays.asList("option"), manager.getOptionPanes());

      final List registered = new ArrayList();
      // A dynamic proxy implements UQEasyDataHandler; it returns null for every call and records
      // only the argument of each addDataListener call.
      manager.registerDataListeners((UQEasyDataHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class[] {UQEasyDataHandler.class}, (proxy, method, args) -> {
            if (method.getName().equals("addDataListener")) registered.add(args[0]);
            return null;
          }));
      assertEquals(Arrays.asList(plugin), registered);

      // stopPlugins must call saveProperties with the extra properties, so the value it writes can
      // be read back from AppSettings.
      manager.stopPlugins();
      assertEquals("Sample saved", AppSettings.getInstance().getExtraProperties().get("sample.saved"));
    } finally {
      PluginManager.clearInstance();
      AppSettings.reset();
      System.setProperty("user.home", home);
      System.setProperty("java.class.path", classPath);
      jar.delete();
      if (created) plugins.delete();
    }
  }
}
