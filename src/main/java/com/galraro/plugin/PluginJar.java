package com.galraro.plugin;

import com.ixlezo.common.io.ClassFile;
import com.ixlezo.common.util.LabeledList;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Contient les informations nécessaires pour le loader d'un plugin
 * 
 */
public class PluginJar {

	protected static final Class pluginInterface = Plugin.class;

	protected URL url = null;
	protected ZipFile zipFile = null;
	protected LabeledList classNames = null;

	protected static Logger logger = Logger.getLogger(PluginJar.class);

	/**
	 * Charge les informations concernants le jar
	 */
	public PluginJar(String currentJarPath) throws IOException {
		// A missing or unreadable archive throws IOException here, and PluginManager then skips
		// that jar.
		url = (new ClassFile(currentJarPath)).toURL();

		// Mise en place du zip file
		zipFile = new ZipFile(currentJarPath);

		// Instanciation de la liste des classes
		classNames = new LabeledList();

		String packageName = currentJarPath.substring(currentJarPath.lastIndexOf(47) + 1, currentJarPath.length() - 4);

		// Chargement de la liste des classes du jar
		Enumeration enumerator = zipFile.entries();
		do {
			if (!enumerator.hasMoreElements())
				break;
			String currentName = ((ZipEntry) enumerator.nextElement()).getName();
			// Only .class entries are listed; resources in the archive are ignored.
			if (currentName.endsWith(".class")) {
				currentName = ClassFile.toClass(currentName);
				// Key and value are both the class name. The loader later replaces the value with
				// a plugin instance or removes the entry.
				classNames.put(currentName, currentName);
			}
		} while (true);
	}

	public LabeledList getClassNames() {
		return classNames;
	}

	public URL getUrl() {
		return url;
	}

	public ZipFile getZipFile() {
		return zipFile;
	}
}
