package com.galraro.app;

/**
 * <br>Projet : GalraRo
 * <p>Composant : Controleur d'XMP</p>
 * <p>Description : Couche d'abstraction du calculateur de metrique
 * </p>
 * 
 */
public interface ProjectLoader
{
  /**
   * Exporte les mesures dans un fichier.
   * 
   * @param destination
   *          Conteneur des mesures.
   * @param fileName
   *          Le nom du fichier
   * @param oneFile
   *          Toutes les tables dans un seul fichier
   * @param sanitize
   *          Sans les noms des éléments du modèle
   */
  void loadFile(ProjectData destination, String fileName, boolean oneFile, boolean sanitize);

  /**
   * Calcule les mesures.
   * 
   * @param source
   *          Conteneur du modèle UML.
   */
  void startProcessing(ProjectData source);
}
