package com.galraro.app;

import com.ixlezo.common.util.HashList;
import com.ixlezo.common.util.LabeledList;
import com.ixlezo.common.util.Tuple;
import com.ixlezo.xmp.util.PropertiesSettings;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Les préférences de l'application GalraRo.
 * Classe singleton accédée par un objet <code>Launcher</code>.
 */
public class AppSettings extends PropertiesSettings
{

  // singleton

  protected static AppSettings instance = null;

  /** pas d'acces vers l'exterieur */
  protected AppSettings()
  {
    super(".uq.properties", "GalraRo properties file - DO NOT EDIT !");

    configFilePath = "conf/UQViews.xml";
    language = Locale.getDefault();

    uiPosition = new Tuple(new Integer(150), new Integer(50));
    uiSize = new Tuple(new Integer(800), new Integer(600));

    extraProperties = new LabeledList();

    loadSettings();
  }

  /**
   * Enregistre les préférences.
   */
  public void save()
  {
    saveSettings();
  }

  protected void putDefaults(Properties properties)
  {
    writeProperties(properties);
  }

  protected void syncProperties()
  {
    writeProperties(properties);
  }

  protected void readProperties()
  {
    // conf file
    if (properties.containsKey(configFilePathKey))
    {
      setConfigFilePath(properties.getProperty(configFilePathKey));
    }

    // last import location
    if (properties.containsKey(xmiLastPathKey))
    {
      setXmiLastPath(properties.getProperty(xmiLastPathKey));
    }

    // last xml export location
    if (properties.containsKey(xmlLastPathKey))
    {
      setXmlLastPath(properties.getProperty(xmlLastPathKey));
    }

    // list of files in history
    if (properties.containsKey(historyFilesKey))
    {
      StringTokenizer tk = new StringTokenizer(properties
          .getProperty(historyFilesKey), "||");
      String[] files = new String[tk.countTokens()];
      for (int index = 0; index < files.length; index++)
      {
        files[index] = tk.nextToken();
      }
      setHistoryFiles(files);
    }

    // locale
    if (properties.containsKey(languageKey))
    {
      StringTokenizer tk = new StringTokenizer(properties
          .getProperty(languageKey), "_");
      switch (tk.countTokens())
      {
      case 1 :
        setLanguage(new Locale(tk.nextToken(), ""));
        break;
      case 2 :
        setLanguage(new Locale(tk.nextToken(), tk.nextToken()));
        break;
      default :
        AppSettings.log.info("Locale error, keeping default");
      }
    }

    // ui position
    if (properties.containsKey(uiPositionKey))
    {
      StringTokenizer tk = new StringTokenizer(properties
          .getProperty(uiPositionKey), ",");
      if (tk.countTokens() == 2)
      {
        setUiPosition(Integer.parseInt(tk.nextToken()), Integer.parseInt(tk
            .nextToken()));
      }
    }
    // ui size
    if (properties.containsKey(uiSizeKey))
    {
      StringTokenizer tk = new StringTokenizer(properties
          .getProperty(uiSizeKey), ",");
      if (tk.countTokens() == 2)
      {
        setUiSize(Integer.parseInt(tk.nextToken()), Integer.parseInt(tk
            .nextToken()));
      }
    }

    // history length
    if (properties.containsKey(historyLengthKey))
    {
      setHistoryLength(Integer.parseInt(properties
          .getProperty(historyLengthKey)));
    }

    // quit popup display
    if (properties.containsKey(quitPopupDisplayKey))
    {
      setQuitPopupDisplay(Boolean.valueOf(properties
          .getProperty(quitPopupDisplayKey)).booleanValue());
    }

    // plugins enabled
    if (properties.containsKey(pluginsEnabledKey))
    {
      setPluginsEnabled(Boolean.valueOf(properties
          .getProperty(pluginsEnabledKey)).booleanValue());
    }
    // Fully Name Display

    if (properties.containsKey(fullyNameDisplayKey))
    {
      String fulln = properties.getProperty(fullyNameDisplayKey);
      log.debug(" _properties.getProperty(" + fullyNameDisplayKey + ")"
          + fulln);
      setFullyNameDisplay(new Boolean(fulln).booleanValue());
    }

    // extra properties
    Iterator keys = properties.keySet().iterator();
    while (keys.hasNext())
    {
      String key = keys.next().toString();
      if (isPersistedKey(key))
      {
        putExtraProperty(key, properties.getProperty(key));
      }
    }

  }

  protected void writeProperties(Properties properties)
  {
    // conf file
    properties.put(configFilePathKey, configFilePath);

    // last import location
    if (xmiLastPath != null)
    {
      properties.put(xmiLastPathKey, xmiLastPath);
    }

    // last xml export location
    if (xmlLastPath != null)
    {
      properties.put(xmlLastPathKey, xmlLastPath);
    }

    // list of files in history
    if (historyFiles != null)
    {
      StringBuffer buffer = new StringBuffer(historyFiles.length > 0 ? historyFiles[0] : "");
      for (int i = 1; i < historyFiles.length; i++)
      {
        buffer.append("||" + historyFiles[i]);
      }
      properties.put(historyFilesKey, buffer.toString());
    }

    // locale
    properties.put(languageKey, language.toString());

    // ui position
    properties.put(uiPositionKey, uiPosition.getLeftValue() + ","
        + uiPosition.getRightValue());
    // ui size
    properties.put(uiSizeKey, uiSize.getLeftValue() + ","
        + uiSize.getRightValue());

    // quit popup display
    properties.put(quitPopupDisplayKey, new Boolean(quitPopupDisplay)
        .toString());

    // plugins enabled
    properties.put(pluginsEnabledKey, new Boolean(pluginsEnabled).toString());

    // history limit
    properties
        .put(historyLengthKey, new Integer(historyLength).toString());

    properties.put(fullyNameDisplayKey, new Boolean(fullyNameDisplay)
        .toString());

    // extra properties
    properties.putAll(extraProperties.getMap());
  }

  /**
   * @return true si la clé n'a pas d'accesseur dédié et doit être
   *         conservée comme propriété supplémentaire.
   */
  protected boolean isPersistedKey(String key)
  {
    boolean isPersisted = true;
    if (key.equals(configFilePathKey))
    {
      isPersisted = false;
    }
    if (key.equals(languageKey))
    {
      isPersisted = false;
    }
    if (key.equals(xmiLastPathKey))
    {
      isPersisted = false;
    }
    if (key.equals(xmlLastPathKey))
    {
      isPersisted = false;
    }
    if (key.equals(uiPositionKey))
    {
      isPersisted = false;
    }
    if (key.equals(uiSizeKey))
    {
      isPersisted = false;
    }
    if (key.equals(quitPopupDisplayKey))
    {
      isPersisted = false;
    }
    if (key.equals(pluginsEnabledKey))
    {
      isPersisted = false;
    }
    if (key.equals(historyFilesKey))
    {
      isPersisted = false;
    }
    if (key.equals(historyLengthKey))
    {
      isPersisted = false;
    }
    if (key.equals(fullyNameDisplayKey))
    {
      isPersisted = false;
    }
    return isPersisted;
  }

  /**
   * Modifie le nom du fichier de configuration des vues métriques.
   * 
   * @param newPath
   *          Le nom du fichier de configuration.
   */
  public void setConfigFilePath(String newPath)
  {
    configFilePath = newPath;
  }

  /**
   * Modifie la langue de l'application.
   * 
   * @param locale
   *          La langue sélectionnée.
   */
  public void setLanguage(Locale locale)
  {
    language = locale;
    Locale.setDefault(language);
  }

  /**
   * Modifie le dernière chemin d'accès d'importation.
   * 
   * @param newPath
   *          Le chemin d'accès au fichier importé.
   */
  public void setXmiLastPath(String newPath)
  {
    xmiLastPath = newPath;
  }

  /**
   * Modifie le dernière chemin d'accès d'exportation.
   * 
   * @param newPath
   *          Le chemin d'accès au fichier exporté.
   */
  public void setXmlLastPath(String newPath)
  {
    xmlLastPath = newPath;
  }

  /**
   * Modifie la position de la fenêtre principale.
   * 
   * @param x
   *          Le décalage horizontal par rapport à l'écran.
   * @param y
   *          Le décalage vertical par rapport à l'écran.
   */
  public void setUiPosition(int x, int y)
  {
    uiPosition.setLeftValue(new Integer(x));
    uiPosition.setRightValue(new Integer(y));
  }

  /**
   * Modifie la taille de la fenêtre principale.
   * 
   * @param width
   *          La largeur de la fenêtre.
   * @param height
   *          La hauteur de la fenêtre.
   */
  public void setUiSize(int width, int height)
  {
    uiSize.setLeftValue(new Integer(width));
    uiSize.setRightValue(new Integer(height));
  }

  /**
   * Modifie l'affichage de la fenêtre de sortie.
   * 
   * @param display
   *          true si la popup est affichée.
   */
  public void setQuitPopupDisplay(boolean display)
  {
    quitPopupDisplay = display;
  }

  /**
   * Modifie le fonctionnement des plugins.
   * 
   * @param enable
   *          true si les plugins sont lancés.
   */
  public void setPluginsEnabled(boolean enable)
  {
    pluginsEnabled = enable;
  }

  /**
   * Modifie la liste des fichiers projet avec historique
   * 
   * @param files
   */
  public void setHistoryFiles(String[] files)
  {
    this.historyFiles = files;
  }

  public void setHistoryLength(int len)
  {
    this.historyLength = len;
  }

  public void setFullyNameDisplay(boolean flag)
  {
    this.fullyNameDisplay = flag;
    // write into UQResources
    UQResources.setFullyNameDisplay(fullyNameDisplay);
  }

  /**
   * Ajoute une clé et sa valeur au stockage des propriétés
   * 
   * @param key
   *          L'identifiant de la propriété.
   * @param value
   *          La valeur de la propriété.
   */
  public void putExtraProperty(String key, String value)
  {
    extraProperties.put(key, value);
  }

  /**
   * @return Le nom du fichier de configuration des vues métriques.
   */
  public String getConfigFilePath()
  {
    return configFilePath;
  }

  /**
   * @return Le langue sélectionnée.
   */
  public Locale getLanguage()
  {
    return language;
  }

  /**
   * @return Le dernier chemin d'accès d'importation.
   */
  public String getXmiLastPath()
  {
    return xmiLastPath;
  }

  /**
   * @return Le dernier chemin d'accès d'exportation.
   */
  public String getXmlLastPath()
  {
    return xmlLastPath;
  }

  /**
   * @return La position de la fenêtre principale.
   */
  public Point getUiPosition()
  {
    return new Point(((Integer) uiPosition.getLeftValue()).intValue(),
        ((Integer) uiPosition.getRightValue()).intValue());
  }

  /**
   * @return La taille de la fenêtre principale.
   */
  public Dimension getUiSize()
  {
    return new Dimension(((Integer) uiSize.getLeftValue()).intValue(),
        ((Integer) uiSize.getRightValue()).intValue());
  }

  /**
   * @return L'affichage de la fenêtre de sortie.
   */
  public boolean isQuitPopupDisplay()
  {
    return quitPopupDisplay;
  }

  /**
   * @return Le fonctionnement des plugins.
   */
  public boolean isPluginsEnabled()
  {
    return pluginsEnabled;
  }

  /**
   * @return la liste des fichiers du historique
   */
  public String[] getHistoryFiles()
  {
    return historyFiles;
  }

  /**
   * @return la taille max de l'historique des fichiers (4 par defaut)
   */
  public int getHistoryLength()
  {
    return historyLength;
  }

  public boolean isFullyNameDisplay()
  {
    return fullyNameDisplay;
  }

  /**
   * @return Les propriétés qui ne sont pas accessibles par accesseurs.
   */
  public HashList getExtraProperties()
  {
    return extraProperties;
  }

  public static AppSettings getInstance()
  {
    if (instance == null)
    {
      instance = new AppSettings();
    }
    return instance;
  }

  public static void reset()
  {
    instance = null;
  }

  protected String configFilePath = null;
  protected final String configFilePathKey = "uq.conf.file.path";
  protected Locale language = null;
  protected final String languageKey = "uq.conf.language";
  protected String xmiLastPath = null;
  protected final String xmiLastPathKey = "uq.xmi.lastpath";
  protected String xmlLastPath = null;
  protected final String xmlLastPathKey = "uq.xml.lastpath";
  protected Tuple uiPosition = null;
  protected final String uiPositionKey = "uq.ui.position";
  protected Tuple uiSize = null;
  protected final String uiSizeKey = "uq.ui.size";
  protected boolean quitPopupDisplay = true;
  protected final String quitPopupDisplayKey = "uq.quit.popup.display";
  protected boolean pluginsEnabled = true;
  protected final String pluginsEnabledKey = "uq.plugins.enabled";
  protected String[] historyFiles = null;
  protected final String historyFilesKey = "uq.history.files";
  protected int historyLength = 4;
  protected final String historyLengthKey = "uq.history.length";
  protected HashList extraProperties = null;

  // affichage des noms complets
  private boolean fullyNameDisplay = false;
  protected final String fullyNameDisplayKey = "uq.conf.display.fullyname";

  /** Utility log4j logger */
  protected static Logger log = Logger.getLogger(AppSettings.class);

}
