/*
 * Checks that the UQResources bundles match the code that uses them, in both English and French.
 * The test scans the source tree for the resource keys and frame actions the code names, then
 * checks each language's properties file and a live UQResources instance against them. The menus
 * are walked down from frame.menu. Both tests run with user.home pointed at a temporary directory,
 * and the chosen language is restored afterwards.
 */
package com.galraro.app;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UQResourcesTest {

  private static String home;
  private static Locale language;

  @BeforeClass
  public static void setHome() throws Exception {
    home = System.getProperty("user.home");
    // Swaps in a fresh temporary home before reading the language, so the value saved here is the
    // one restore puts back.
    System.setProperty("user.home", Files.createTempDirectory("uqres").toString());
    language = AppSettings.getInstance().getLanguage();
  }

  @AfterClass
  public static void restore() {
    // The language is reset first, then dispose, so a later getInstance reads the restored
    // language.
    AppSettings.getInstance().setLanguage(language);
    UQResources.dispose();
    System.setProperty("user.home", home);
  }

  private static String read(Path p) {
    try {
      // Wraps the checked exception so read can serve as a stream mapping function.
      return new String(Files.readAllBytes(p), "UTF-8");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Every key the code names, the menu layout and the images are there in both languages. */
  @Test
  public void bundlesHoldEveryKeyInBothLanguages() throws Exception {
    Set<String> keys = new HashSet<>();
    // Captures a literal first argument only: getString("frame.title") yields frame.title, while
    // keys built at run time are not collected.
    Pattern p = Pattern.compile("get(?:String|Image|Icon)\\(\\s*\"([^\"]+)\"");
    // A relative path, so the test must run from the project root.
    try (Stream<Path> files = Files.walk(Paths.get("src/main/java/com/galraro"))) {
      files.filter(f -> f.toString().endsWith(".java")).map(UQResourcesTest::read)
          .filter(s -> s.contains("UQResources")).forEach(s -> {
        Matcher m = p.matcher(s);
        while (m.find()) keys.add(m.group(1));
      });
    }
    Set<String> actions = new HashSet<>();
    Matcher m = Pattern.compile("map\\.put\\(\"(\\w+)\"")
        .matcher(read(Paths.get("src/main/java/com/galraro/ui/GalraRoFrame.java")));
    while (m.find()) actions.add(m.group(1));
    // Guards against both scans silently finding nothing.
    assertTrue(keys.contains("frame.title") && actions.contains("quit"));

    for (String suffix : new String[] {"_fr", ""}) {
      Properties own = new Properties();
      // Loads each file alone, so every key must be in that very file.
      own.load(UQResources.class.getResourceAsStream("/com/galraro/resources/UQResources" + suffix + ".properties"));
      for (String k : keys) {
        assertTrue("UQResources" + suffix + " lacks " + k, own.containsKey(k));
      }
      AppSettings.getInstance().setLanguage(suffix.isEmpty() ? Locale.ENGLISH : Locale.FRENCH);
      UQResources.dispose();
      UQResources res = UQResources.getInstance();
      // dispose() lets the next instance read the newly chosen language
      assertEquals(suffix.isEmpty() ? "File" : "Fichier", res.getString("file.label"));
      for (String menu : res.getStringArray("frame.menu", " ")) {
        checkMenu(res, menu, actions);
      }
      for (String img : new String[] {"splashscreen.image", "frame.image", "frame.imageStarter", "frame.icon"}) {
        assertNotNull(img, res.getImage(img));
      }
    }
    assertNull(UQResources.getInstance().getIcon("no.such.image"));
  }

  /** Menus have label and mnemonic; each plain item is bound to an action the frame registers. */
  private void checkMenu(UQResources res, String menu, Set<String> actions) {
    assertFalse(res.getString(menu + ".label").isEmpty());
    assertFalse(res.getString(menu + ".mnemonic").isEmpty());
    // A menu with no item list of its own needs only a label and a mnemonic.
    if (!res.contains(menu)) return;
    for (String item : res.getStringArray(menu, " ")) {
      if (item.equals("-")) continue;
      // A .submenu entry marks a nested menu; any other item must name an action the frame
      // registers.
      if (res.contains(item + ".submenu")) {
        checkMenu(res, item, actions);
      } else {
        assertTrue(item + " has no action", actions.contains(item));
        assertTrue(res.contains(item + ".label"));
        if (res.contains(item + ".accelerator")) assertNotNull(item, res.getKeyStroke(item + ".accelerator"));
      }
    }
  }

  @Test
  public void licenceIsNeverValid() {
    assertFalse(UQResources.isValidEdition());
    assertTrue(UQResources.isStarterEdition());
  }
}
