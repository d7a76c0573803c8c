package com.galraro.app;

import java.awt.Image;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * <br>Projet : GalraRo
 * <p>Composant : Ressources de l'application (textes, menus, images) et edition.</p>
 * Classe singleton ; le bundle <code>com/galraro/resources/UQResources</code> est lu dans la
 * langue des preferences (<code>AppSettings.getLanguage()</code>).
 */
public class UQResources
{
  /** Base name of the resource bundle. */
  protected static final String BUNDLE_NAME = "com.galraro.resources.UQResources";

  /** Folder of the plugin jars, relative to the working directory. */
  protected static final String PLUGIN_PATH = "plugins";

  /** Help map id of the metrics definitions page. */
  protected static final String METRICS_SECTION_ID = "metrics";

  // singleton

  protected static UQResources instance = null;

  /** Row headers show qualified names when true, short names otherwise. */
  protected static boolean fullyNameDisplay = false;

  /** pas d'acces vers l'exterieur */
  protected UQResources(Locale locale)
  {
    // No fallback to the default locale: English is the base bundle.
    bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale,
        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
  }

  /**
   * @return Les ressources, lues dans la langue des preferences au premier appel.
   */
  public static UQResources getInstance()
  {
    if (instance == null)
    {
      instance = new UQResources(AppSettings.getInstance().getLanguage());
    }
    return instance;
  }

  /**
   * Forgets the instance, so the next getInstance reads the bundle again, in the language stored
   * meanwhile (relaunch after a language switch).
   */
  public static void dispose()
  {
    instance = null;
  }

  /**
   * @return The text of the key; throws MissingResourceException for an unknown key.
   */
  public String getString(String key)
  {
    return bundle.getString(key);
  }

  /**
   * @return The value of the key split at any of the separator characters.
   */
  public String[] getStringArray(String key, String separators)
  {
    StringTokenizer tk = new StringTokenizer(getString(key), separators);
    String[] values = new String[tk.countTokens()];
    for (int i = 0; i < values.length; i++)
    {
      values[i] = tk.nextToken();
    }
    return values;
  }

  /**
   * @return true if the bundle holds the key.
   */
  public boolean contains(String key)
  {
    return bundle.containsKey(key);
  }

  /**
   * @return The key stroke described by the key's value, e.g. "control N"; null if invalid.
   */
  public KeyStroke getKeyStroke(String key)
  {
    return KeyStroke.getKeyStroke(getString(key));
  }

  /**
   * @return The icon whose class path location the key names; null if the key or image is
   *         missing.
   */
  public ImageIcon getIcon(String key)
  {
    ImageIcon icon = null;
    if (contains(key))
    {
      URL url = UQResources.class.getResource(getString(key));
      if (url != null)
      {
        icon = new ImageIcon(url);
      }
      else
      {
        log.warn("Image not found [" + getString(key) + "]");
      }
    }
    return icon;
  }

  /**
   * @return The image whose class path location the key names; null if the key or image is
   *         missing.
   */
  public Image getImage(String key)
  {
    ImageIcon icon = getIcon(key);
    return icon == null ? null : icon.getImage();
  }

  /**
   * Licence check. No licence can be validated in this build, so the full edition is always
   * refused: this method always returns false and nothing may make it return true.
   *
   * @return false.
   */
  public static boolean isValidEdition()
  {
    return false;
  }

  /**
   * The program runs as the starter edition whenever the licence check refuses, which in this
   * build is always.
   *
   * @return !isValidEdition(), always true here.
   */
  public static boolean isStarterEdition()
  {
    return !isValidEdition();
  }

  /**
   * @return Le repertoire des plugins.
   */
  public static String getPluginPath()
  {
    return PLUGIN_PATH;
  }

  /**
   * @return The help map id of the metrics definitions page.
   */
  public static String getMetricsSectionId()
  {
    return METRICS_SECTION_ID;
  }

  /**
   * Written by AppSettings: row headers show qualified names when true.
   */
  public static void setFullyNameDisplay(boolean flag)
  {
    fullyNameDisplay = flag;
  }

  /**
   * @return true if row headers show qualified names.
   */
  public static boolean isFullyNameDisplay()
  {
    return fullyNameDisplay;
  }

  /** Le bundle des textes, menus et chemins d'images. */
  protected ResourceBundle bundle = null;

  /** Utility log4j logger */
  protected static Logger log = Logger.getLogger(UQResources.class);

}
