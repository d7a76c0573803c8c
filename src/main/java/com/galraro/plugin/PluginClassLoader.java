package com.galraro.plugin;

import com.ixlezo.common.io.ClassFile;
import com.ixlezo.common.util.LabeledList;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Se charge de tous les jars en cours
 * 
 */
public class PluginClassLoader extends com.ixlezo.common.app.ClassLoader
{

  // singleton
  protected static PluginClassLoader instance = null;

  /**
   * loadPlugin instantiates only concrete classes assignable to this interface.
   */
  protected static final Class pluginInterface = Plugin.class;

  protected URL baseUrl = null;

  protected ZipFile jarFile = null;

  /**
   * Maps class name to class name for the current jar. loadPlugin replaces a value with the plugin
   * instance.
   */
  protected LabeledList classes = new LabeledList();

  protected PluginJar jar = null;

  protected String jarName = null;

  protected static Logger _log = Logger.getLogger(PluginClassLoader.class);

  /**
   * One loader serves every jar; loadJar only changes which archive it reads from.
   */
  public static PluginClassLoader getInstance()
  {
    if (instance == null)
    {
      instance = new PluginClassLoader();
    }
    return instance;
  }

  /**
   * Constructor
   */
  private PluginClassLoader()
  {
    super(new com.ixlezo.common.app.ClassLoader());
  }

  /**
   * Tente de trouver tous les plugins
   */
  public Object[] loadPlugins()
  {
    // Charger les plugins
    for (int i = classes.size() - 1; i >= 0; i--)
    {
      // Walks backwards so that removing entry i leaves the entries still to visit at their
      // indices.
      try
      {
        loadPlugin((String) classes.getKeySet().get(i));
      }
      catch (Exception ex)
      {
        // Failed classes are removed, so the returned values are only plugin instances.
        classes.remove(i);
      }
    }
    return classes.getValueSet().toArray();
  }

  /**
   * Tente de trouver un plugin d'une classe
   */
  protected void loadPlugin(String className) throws Exception
  {
    // Verifier si la classe n'est pas déjà dans la liste
    List loadedPlugins = PluginManager.getInstance().getPlugins();
    // Only started plugins are checked, so the same class found again in a later jar is rejected.
    for (int i = 0; i < loadedPlugins.size(); i++)
    {
      if (loadedPlugins.get(i).getClass().getName().equals(className))
      {
        _log.debug("Info : Duplicate class");
        throw new Exception("Duplicate class [" + className + "]");
      }
    }

    // Chargement de la classe
    Class clazz = null;
      try
      {
        clazz = loadClass(className, true);
      }
      catch (Exception se)
      {
        throw new Exception("" + se.getMessage());
      }
    // Récuperer le modificateur de la classe
    int modifiers = clazz.getModifiers();

    // Verifier si la classe implémente Plugin
    if (pluginInterface.isAssignableFrom(clazz) && !Modifier.isInterface(modifiers)
        && !Modifier.isAbstract(modifiers))
    {
      // Charger la classe
      classes.put(className, clazz.newInstance());

      // Log
      _log.info("Plugin loaded [" + className + "]");
    }
    else
    {
      // Interfaces, abstract classes and non-plugins end here, and loadPlugins then drops the
      // entry.
      throw new Exception("Cannot instanciate plugin class [" + className
          + "]");
    }

  }

  /**
   * <P>
   * Loads the class from this JAR file.
   * </P>
   * 
   * @param className
   *          the class name
   * @param resolve
   *          if <code>true</code> then resolve the class
   * @param fallback
   *          if <code>true</code> then use the context class loader when the
   *          class is not in the JAR file
   * 
   * @exception ClassNotFoundException
   *              thrown if the class cannot be located
   */
  protected Class loadClassFromJar(String className, boolean resolve,
      boolean fallback) throws ClassNotFoundException, ClassFormatError
  {
    // Vérifier si elle est déjà chargée
    Class c = findLoadedClass(className);

    // Si elle l'est déjà, la resolve au besoin
    if (c != null)
    {
      // A class this loader already defined is returned as is, since defining it again would throw
      // LinkageError.
      if (resolve)
      {
        resolveClass(c);

        return (c);
      }
    }

    // Si elle ne l'est pas...
    else
    {
      // Convertir le nom en fichier
      String classFile = ClassFile.fromClass(className);
      try
      {
        // Charger le fichier class à partir du jar
        ZipEntry ze = jarFile.getEntry(classFile);
        if (ze == null) // Non trouvé
        {
          // Without fallback, a missing entry leaves c null and null is returned.
          if (fallback)
          {
            c = loadClassFromContext(className, resolve);
          }
        }
        else
        // Trouvé
        {
          InputStream is = jarFile.getInputStream(ze);
          int size = (int) ze.getSize();
          byte[] classBytes = new byte[size];
          int offset = 0;
          int read = 0;
          while (read < size)
          {
            size -= read;
            offset += read;
            read = is.read(classBytes, offset, size);
            if (read == -1)
            {
              break;
            }
          }
          is.close();
          // A stream that ends early counts as not found.
          if (read == -1)
          {
            throw new ClassNotFoundException(className);
          }

          // Préparer le chemin
          int pos = className.lastIndexOf('.');
          String packageName = null;
          // For example, a.b.C gives package a.b, and a class without a dot gets no package.
          packageName = pos < 0 ? null : className.replace('/', '.').substring(
              0, pos);

          // Instancier le package de la classe
          if (packageName != null)
          {
            Package p = getPackage(packageName);
            // definePackage rejects a name that is already defined, so it is called only when
            // getPackage finds none.
            if (p == null)
            {
              definePackage(packageName, null, null, null, null, null, null,
                  baseUrl);
            }
          }

          // "define" the class
          try
          {
            c = defineClass(className, classBytes, 0, classBytes.length);
          }
          catch (Throwable t)
          {
            _log.error("" + t.getMessage());
            throw new ClassNotFoundException(className, t);
          }

          // Resolve Class
          if (resolve)
          {
            resolveClass(c);
          }
        }
      }
      catch (ClassNotFoundException e)
      {
        // Classes found nowhere, short reads and bytes that cannot be defined leave as
        // ClassNotFoundException, as does an I/O failure.
        throw e;
      }
      catch (ClassFormatError e)
      {
        throw new ClassFormatError("" + e.getMessage());
      }
      catch (IOException e)
      {
        throw new ClassNotFoundException(className);
      }
    }
    return (c);
  }

  /**
   * Tries to load the class from the current thread's
   * <code>ContextClassLoader</code>.
   * 
   * @param name
   *          the class name
   * @param resolve
   *          if <code>true</code> then resolve the class
   */
  protected Class loadClassFromContext(String name, boolean resolve)
      throws ClassNotFoundException
  {
    Class c = null;
    ClassLoader contextLoader = Thread.currentThread()
        .getContextClassLoader();
    // The context loader can be null, and the system loader is used then.
    if (contextLoader != null)
    {
      c = contextLoader.loadClass(name);
    }
    else
    {
      c = findSystemClass(name);
    }
    return (c);
  }

  /**
   * Loads the class from either this JAR file or the context classloader.
   * First <code>loadClassFromJar</code> is executed to try to load the class
   * from the JAR file. If the class is not in it then the context classloader
   * is used.
   * 
   * @param className
   *          the class name
   * @param resolve
   *          if <code>true</code> then resolve the class
   * 
   * @exception ClassNotFoundException
   *              thrown if the class cannot be located
   */
  public Class loadClass(String className, boolean resolve)
      throws ClassNotFoundException
  {
    // The JVM loads classes referenced by classes defined here through this method, so the current
    // jar is searched before the context loader.
    return (loadClassFromJar(className, resolve, true));
  }

  /**
   * Load a jar file. This method takes the jar file's information and stores it
   * for use in finding classes.
   * 
   * @param jarToLoad
   *          the jar file to be loaded
   */
  public void loadJar(PluginJar jarToLoad)
  {
    // Jar en cours
    jar = jarToLoad;

    // URL de base
    setBaseUrl(jarToLoad.getUrl());

    // Jar file
    setJarFile(jarToLoad.getZipFile());

    // Classes trouvées
    setClasses(jarToLoad.getClassNames());
  }

  /**
   * <P>
   * <code>setClasses</code> sets the classes for this loader.
   * </P>
   * 
   * @param classList
   *          a <code>LabeledList</code> listing the classes.
   */
  public void setClasses(LabeledList classList)
  {
    // Kept by reference, so the removals and instances from loadPlugins land in the PluginJar's
    // own list.
    classes = classList;
  }

  /**
   * Sets the base URL.
   * 
   * @param url
   *          the url
   */
  public void setBaseUrl(URL url)
  {
    baseUrl = url;
  }

  /**
   * Sets the jar file.
   * 
   * @param file
   *          the jar file object
   */
  public void setJarFile(ZipFile file)
  {
    jarFile = file;
  }

}
