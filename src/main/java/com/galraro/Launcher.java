package com.galraro;

import com.ixlezo.xmp.app.CommandLine;
import com.ixlezo.xmp.app.Analyzer;
import com.galraro.app.AppSettings;
import com.galraro.app.UQResources;
import com.galraro.app.MessageForwarder;
import com.galraro.app.ProjectLoaderImpl;
import com.galraro.app.ProjectManager;
import com.galraro.plugin.PluginManager;
import com.galraro.ui.GalraRoFrame;
import com.galraro.ui.SplashScreen;

import java.awt.Image;
import java.util.Locale;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Controle le lancement de l'application GalraRo.
 * Des variables de configuration sont accessibles par les méthodes static.
 */
public class Launcher {

  /**
   * Created lazily by getInstance and shared for the whole run.
   */
  protected static Launcher instance = null;
  
  /** pas d'acces vers l'exterieur */
  protected Launcher() {}

  /**
   * Point d'entree du programme.
   *
   * @param args Les arguments de ligne de commande.
   */
  public static void main(String[] args) {
    getInstance().launch(args);
  }

  /**
   * Lance l'application et la configure grace aux arguments transmis.
   * Affiche l'ecran principal de l'application.
   *
   * @param args Les arguments de ligne de commande.
   */
  public void launch(String[] args) {
  
    // UI application
    if (UQResources.isStarterEdition() || args.length <= 2)
    {
      // Also reached with one or two arguments, and always in the starter edition. startGui treats
      // one argument as a project path and two as "-xmi" plus a model file.
      log.info("No arguments, launching GUI");
      startGui(args);
    }
  
    // batch run
    else
    {
      // Three or more arguments run batch mode, which ends the JVM with the batch result code.
      runConsole(args);
    }

  }
  
  /**
   * Sortie de l'application.
   *
   * @param code Le code retour de l'application.
   */
  public void exitWith(int code) {
    
    // stop plugins
    PluginManager.getInstance().stopPlugins();
    
    // save config
    AppSettings.getInstance().save();
    // Dropping the singleton makes the next getInstance reread the saved file, so a relaunch with
    // code 2 starts from the settings just written.
    AppSettings.reset();
    
    // storage ressources
    UQResources.dispose();
    // Cleared so a relaunched GUI builds a fresh plugin manager.
    PluginManager.clearInstance();
    
    // exit code
    switch(code) {
    case 0 :  System.exit(0); break;
    // restartCode() returns 2. Null arguments mean the relaunch opens no command-line project, and
    // the JVM keeps running.
    case 2 :  startGui(null); break; // relaunch the GUI without arguments
    case -1 : System.exit(code); break;
    // Any other code only releases resources and leaves the JVM running.
    default : break;
    }
    
  }

  /**
   * Controle du chargement et de l'affichage des composants de l'application.
   */
  protected void startGui(String[] args) {
    
    Thread splashThread = null;
    SplashScreen splashRunnable = null;
    
    // start splashcreen
    Image splashImage = UQResources.getInstance().getImage("splashscreen.image");
    if(splashImage!=null) {
      splashRunnable = new SplashScreen(splashImage);
      splashThread = new Thread(splashRunnable);
      // Priority is only a scheduling hint that favours the loading work below over the splash.
      splashThread.setPriority(Thread.NORM_PRIORITY-1); // below to normal level
      splashThread.start();
    }
    
    // Set before any component is built, so the UI is created in the saved language.
    Locale.setDefault(AppSettings.getInstance().getLanguage());
    if (System.getProperty("java.version").compareTo("1.4") >= 0) {
      JComponent.setDefaultLocale(AppSettings.getInstance().getLanguage());
    }
    
    // data manager
    ProjectLoaderImpl dataLoader=   new ProjectLoaderImpl();
    MessageForwarder messageRoute = new MessageForwarder();
    ProjectManager    dataManager=  new ProjectManager();
    dataLoader.setMessageHandler(messageRoute);

    // plugins
    if(AppSettings.getInstance().isPluginsEnabled()) {
      PluginManager.getInstance().loadPlugins();
    }
    
    // ui
    GalraRoFrame mainPanel = new GalraRoFrame(dataManager);
    // Progress and error messages go to the frame, and new metric tables go to the project
    // manager.
    messageRoute.setMessageHandler(mainPanel);
    messageRoute.setTableListener(dataManager);
    mainPanel.setXMPHandler(dataLoader);
    
    // open command line project
    if(args!=null) {
      switch(args.length) {
      case 1 : mainPanel.openProject(args[0]); break;
      
      case 2 : if(args[0].equals("-xmi")) 
               {
                 mainPanel.newProject(args[1],null,null,null);
               }
               break;
               
      default: log.info("Please check command line arguments");
      }
    }
    
    // end splascreen
    if(splashThread!=null) {
      // splashRunnable is set whenever splashThread is. The splash ends only after the frame and
      // any command-line project are ready.
      splashRunnable.setDone(true);
    }

  }
  
  /**
   * Controle du lancement du mode console.
   */
  protected void runConsole(String[] args) {
    
    // assemble objects
    Analyzer analyzer = new Analyzer();
    CommandLine console = new CommandLine(analyzer);
    analyzer.setListener(console);
    
    // run batch
    int code = console.run(args);
    // Batch mode never returns; the JVM exits with the batch code.
    System.exit(code);
    
  }

  /**
   * @return Le code retour de terminaison normale.
   */
  public static int successCode() {
    return 0;
  }
  
  /**
   * @return Le code retour de re-lancement.
   */
  public static int restartCode() {
    // exitWith relaunches the GUI for this code instead of exiting.
    return 2;
  }


  /**
   * @return Le launcher.
   */
  public static Launcher getInstance() {
    if(instance==null) {
      instance = new Launcher();
    }
    return instance;
  }

  /** 
   * Utility log4j logger 
   * */
  protected static Logger log = Logger.getLogger(Launcher.class);
  
  /**
   * Temp utility to parse large version string.
   * 
   * @return The version as double (ex: 1.5 for JDK 1.5 U1).
   *         -1.0 if invalid value.
   */
  public static double parseJavaVersion() {
    String version = System.getProperty("java.version");
    double minorVersion = -1.0d;
    try {
      // Only the first three characters are parsed: "1.5.0_01" gives 1.5, and "11.0.2" gives 11.0.
      minorVersion = Double.parseDouble(version.substring(0,Math.min(3, version.length())));
      log.info("Java version : "+minorVersion);
    }
    catch(NumberFormatException nfEx) { 
      log.error("Unable to determine java version");
    }
    return minorVersion;
  }
  /**
   * Computed once when the class loads, which also logs the version.
   */
  protected static final double javaVersion = parseJavaVersion();

}
