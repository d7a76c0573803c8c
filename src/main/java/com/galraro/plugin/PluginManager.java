package com.galraro.plugin;

import com.ixlezo.common.app.ClassPath;
import com.ixlezo.common.util.LabeledList;
import com.galraro.app.AppSettings;
import com.galraro.app.UQResources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Charge des plugins d'un répertoire
 * 
 */
public class PluginManager
{

	// Contient la liste de toutes les fiches de jar
	protected LabeledList jarFiles = null;

	// Loader des plugins trouvés dans les fichiers JAR
	protected static PluginClassLoader loader = PluginClassLoader.getInstance();

	// Liste de tous les plugins chargés
	protected List plugins = new Vector();

	// Singleton
	protected static PluginManager instance = null;

	/**
	 * Constructeur de la classe
	 */
	private PluginManager()
	{
		// Each .jar or .zip in the plugin directory that opens is appended to java.class.path.
		// Nothing is started until loadPlugins.
		jarFiles = new LabeledList();

		// Repertoire contenant les plugins
		File pluginRepository = new File(UQResources.getPluginPath());

		// Verifier si le répertoire existe
		if (!pluginRepository.exists() || !pluginRepository.isDirectory())
		{
			// Problème, le répertoire n'existe pas !
			logger.error("[" + UQResources.getPluginPath() + "] directory not found, continue without plugins");
			// A missing directory is not fatal: the manager stays empty and every list it returns
			// is empty.
			return;
		}

		// Chargement de la liste des jars
		String fileNames[] = pluginRepository.list();
		// File.list returns null on an I/O error.
		if (fileNames == null)
		{
			logger.info("No plugin to load, continue loading GalraRo");
			return;
		}

		// Chargement des jar trouvés
		for (int i = 0; i < fileNames.length; i++)
		{
			// The suffix test ignores case, so A.JAR and b.Zip are taken too.
			String file = fileNames[i];

			// Ne prendre que les jar ou zip fichier
			if (file.toLowerCase().endsWith(".jar") || file.toLowerCase().endsWith(".zip"))
			{
				try
				{
					// For directory plugins and entry a.jar this gives plugins/a.jar on Unix,
					// which is the key used in jarFiles.
					file = pluginRepository.getPath() + File.separator + file;

					// ajout du jar au classe path du systéme en cours
					String origCP = System.getProperty("java.class.path");

					// The jar is opened before the class path changes, so a jar that throws is
					// neither listed nor appended.
					jarFiles.put(file, new PluginJar(file));
					logger.debug("jar a rajouter au classPath -> " + file);
					System.setProperty("java.class.path",
							origCP.concat(ClassPath.separator() + file));
				}
				catch (IOException e)
				{
					logger.error("Could not load plugin jar file : " + e);
					continue;
				}
			}
		}

	}

	/**
	 * Chargement des plugins quand on démarre GalraRo
	 */
	public void loadPlugins()
	{

		// The loader is shared. loadJar switches it to jar i, so loadPlugins returns only this
		// jar's instances.
		for (int i = 0; i < jarFiles.size(); i++)
		{
			// Chargement du jar en cours
			loader.loadJar((PluginJar) jarFiles.get(i));
			Object[] detPlugins = loader.loadPlugins();
			for (int j = 0; j < detPlugins.length; j++)
			{
				Object plugin = detPlugins[j];
				if (plugin instanceof Plugin)
				{
					try
					{
						// Properties load before start, so the plugin has its saved settings when
						// it starts.
						if(plugin instanceof PropertyPlugin)
						{
							logger.info("Loading properties of [" + plugin.getClass().getName() + "] plugin");
							((PropertyPlugin)plugin).loadProperties(AppSettings.getInstance().getExtraProperties());
							
							
						}
						((Plugin) plugin).start();
						logger.info("Starting plugin [" + plugin.getClass().getName() + "]");
						// Only plugins whose start returned normally are kept, so stop, menus and
						// listeners never reach a plugin that failed.
						plugins.add(plugin);
					}
					catch (ClassNotFoundException ex)
					{
						((Plugin) plugin).disablePlugin(false);
					}
					catch (Throwable ex)
					{
						logger.error("1-<" + getClass().getName() + "> " + ex);
					}
				}
				else
					logger.info("Class [" + plugin.getClass().getName() + "] found in jar ["
							+ jarFiles.getKeySet().get(i) + "] is not a plugin, pursuing loading");
			}
		}

	}

	
	/**
	 * Terminaison de tous les plugins chargés
	 */
	public void stopPlugins()
	{
		// Properties are saved before stop, and still saved when stop then throws. A plugin whose
		// saving throws is not stopped, and the later plugins still are.
		for (int i = 0; i < plugins.size(); i++)
		{
			Object plugin = plugins.get(i);
			logger.info("Stopping plugin [" + plugin.getClass().getName() + "]");

			try
			{
				if(plugin instanceof PropertyPlugin)
				{
					logger.info("Saving properties of [" + plugin.getClass().getName() + "] plugin");
					((PropertyPlugin)plugin).saveProperties(AppSettings.getInstance().getExtraProperties());
				}
				((Plugin) plugin).stop();
			}
			catch (Throwable ex)
			{
				logger.error("<" + getClass().getName() + "> " + ex);
				plugins.remove(i);
				// the next plugin has moved to index i
				i--;
			}
		}
	}

	/** Registering plugins */
	public void registerDataListeners(UQEasyDataHandler dataHandler)
	{
		for (int i = 0; i < plugins.size(); i++)
		{
			Object plugin = plugins.get(i);
			if (plugin instanceof RegisterablePlugin)
			{
				logger.info("Registering plugin" + " [" + plugin.getClass().getName() + "]");
				dataHandler.addDataListener((RegisterablePlugin) plugin);
			}
		}

	}

	/**
	 * Retourne les items du menu popup de l'arbre fournis par les plugins.
	 */
	public List getTreeItems()
	{
		ArrayList items = new ArrayList();
		for (int i = 0; i < plugins.size(); i++)
		{
			Object plugin = plugins.get(i);
			if (plugin instanceof TreePlugin)
			{
				logger.info("Adding plugin" + " [" + plugin.getClass().getName() + "] tree popup menus");
				// A "-" entry goes in ahead of each tree plugin's items, the first plugin
				// included.
				items.add("-");
				((TreePlugin) plugin).createTreeItems(items);
			}
		}
		return items;
	}

	/**
	 * Retourne les menus devant être ajouté au menu principal d'GalraRo
	 */
	public List getMenuBarItems()
	{
		ArrayList items = new ArrayList();
		for (int i = 0; i < plugins.size(); i++)
		{
			Object plugin = plugins.get(i);
			if (plugin instanceof MenuPlugin)
			{
				logger.info("Adding plugin" + " [" + plugin.getClass().getName() + "] main menus");
				((MenuPlugin) plugin).createMenuBarItems(items);
			}
		}
		return items;
	}

	/**
	 * Retourne les panels devant être ajouté au menu d'options d'GalraRo
	 */
	public List getOptionPanes()
	{
		ArrayList options = new ArrayList();
		for (int i = 0; i < plugins.size(); i++)
		{
			Object plugin = plugins.get(i);
			if (plugin instanceof OptionPlugin)
			{
				logger.info("Adding plugin" + " [" + plugin.getClass().getName() + "] option panes");
				((OptionPlugin) plugin).createOptionPanes(options);
			}
		}
		return options;
	}

	public List getPlugins()
	{
		// This is the live list, which PluginClassLoader reads to reject a class that has already
		// started.
		return plugins;
	}

	public static PluginManager getInstance()
	{
		if (instance == null)
			instance = new PluginManager();
		return instance;
	}

	public static void clearInstance()
	{
		// The next getInstance rescans the directory and starts from an empty plugin list. The
		// shared class loader is kept.
		instance = null;
	}

	// logging
	protected static Logger logger = Logger.getLogger(PluginManager.class);

}
