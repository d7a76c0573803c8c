package com.ixlezo.common.app;

import static org.junit.Assert.*;

import com.ixlezo.common.io.ClassFile;
import com.galraro.plugin.PluginClassLoader;
import com.galraro.plugin.PluginJar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A plugin jar's class is defined from its bytes, in its own package, by the loader built over ClassLoader. */
public class ClassLoaderTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void pluginLoaderDefinesJarClassFromBytes() throws Exception
  {
    String name = Probe.class.getName();
    File jar = tmp.newFile("probe.jar");
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        InputStream in = Probe.class.getResourceAsStream("/" + ClassFile.fromClass(name)))
    {
      out.putNextEntry(new ZipEntry(ClassFile.fromClass(name)));
      in.transferTo(out);
    }
    PluginJar pluginJar = new PluginJar(jar.getPath());
    assertEquals(name, pluginJar.getClassNames().get(0));
    PluginClassLoader loader = PluginClassLoader.getInstance();
    loader.loadJar(pluginJar);
    Class c = loader.loadClass(name, true);
    assertSame(loader, c.getClassLoader());
    assertNotSame(Probe.class, c);
    assertEquals("com.ixlezo.common.app", c.getPackage().getName());
    assertSame(c, loader.loadClass(name, true));
    assertSame(String.class, loader.loadClass("java.lang.String", false));
  }
}

class Probe
{
}
